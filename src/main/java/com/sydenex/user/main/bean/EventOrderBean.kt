/*
 * Carries a mutable type code and order_id together as one object.
 */
package com.sydenex.user.main.bean

class EventOrderBean(var type: Int, var order_id: Int)
