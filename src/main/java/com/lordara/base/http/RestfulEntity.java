package com.lordara.base.http;

/**
 * 标记为POST的自定义类需要实现该接口
 */
public interface RestfulEntity {
}
