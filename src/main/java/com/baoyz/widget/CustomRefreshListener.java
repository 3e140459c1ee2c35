package com.baoyz.widget;

/**
 * Has no methods; implementers only gain the type.
 */
public interface CustomRefreshListener {
}
