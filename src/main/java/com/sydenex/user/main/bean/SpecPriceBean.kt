/*
 * Holds a mutable name with price, original price and inventory strings, the last three defaulting
 * to empty.
 */
package com.sydenex.user.main.bean

class SpecPriceBean(
    var name: String,
    var price: String = "",
    var original_price: String ="",
    var inventory: String = ""
)
