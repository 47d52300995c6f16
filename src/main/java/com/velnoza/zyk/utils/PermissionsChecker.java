package com.velnoza.zyk.utils;

/**
 * 权限检测器（启动页只声明了这个字段）。
 */
public class PermissionsChecker {
}
