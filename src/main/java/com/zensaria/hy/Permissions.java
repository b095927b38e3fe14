package com.zensaria.hy;

/**
 * 权限枚举
 *
 */
enum Permissions {
    GRANTED,  // 权限被授予
    DENIED,  // 权限被拒绝
    NOT_FOUND // 未找到
}
