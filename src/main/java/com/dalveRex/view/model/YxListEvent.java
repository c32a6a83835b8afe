/*
 * Empty class that declares no fields or methods.
 */
package com.dalveRex.view.model;

public class YxListEvent {
}
