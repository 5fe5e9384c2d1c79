/*
 * Sets LikeMessageActivity.messageId from the intent's "message_id" extra when ARouter injects it,
 * keeping the field's current value if the extra is missing.
 */
package com.melvenex.beldaro.ui.message

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

// ARouter finds this class by the activity's name followed by "$$ARouter$$Autowired"
class `LikeMessageActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // A null object or one that is not a LikeMessageActivity throws.
        val target = `object` as LikeMessageActivity?
        target!!.messageId = target.intent.getStringExtra("message_id") ?: target.messageId
    }
}
