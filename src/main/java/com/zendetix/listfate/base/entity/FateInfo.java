package com.zendetix.listfate.base.entity;

import java.io.Serializable;

public class FateInfo implements Serializable {
}
