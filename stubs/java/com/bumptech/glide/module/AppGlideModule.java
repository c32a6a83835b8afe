// Stand-in for Glide 4.x AppGlideModule (glide 3.7 is on the class path): the base class of the app's Glide configuration.
package com.bumptech.glide.module;

public abstract class AppGlideModule {
}
