/*
 * Holds one contact record: an id, a display name, optional name parts, and a phone number list
 * that stays null until the first addNumber call creates it.
 */
package com.melvenex.beldaro.bean

/**
 * 联系人
 */
data class ContactsModel constructor(
        val recordid: Int,
        val screenName: String,
        var firstName: String = "",
        var familyName: String = "",
        var middleName: String = "") {

    var phonenumbers: ArrayList<String>? = null

    val TYPE_HOME = 1
    val TYPE_MOBILE = 2
    val TYPE_WORK_MOBILE = 17
    val TYPE_WORK = 3

    fun addNumber(number: String) {
        if (phonenumbers == null) {
            phonenumbers = ArrayList()
        }
        phonenumbers!!.add(number)
    }
}
