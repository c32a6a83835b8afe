package com.dralero.print;

/**
 * 打印结果
 */
public interface PrintCallback {

	void print_success();

	void printFailed();
}
