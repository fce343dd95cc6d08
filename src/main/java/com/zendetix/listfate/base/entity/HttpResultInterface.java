package com.zendetix.listfate.base.entity;

import java.io.Serializable;

/**
 * 网络返回列表项的标记接口
 */
public interface HttpResultInterface extends Serializable {
}
