/*
 * Wraps one mutable num; since it is not a data class, instances compare by identity.
 */
package com.sydenex.user.main.bean

class NumBean(var num: Int)
