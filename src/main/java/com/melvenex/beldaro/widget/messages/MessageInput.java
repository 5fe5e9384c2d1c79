/*
 * Compound view that holds a text field and a send button for writing messages. As the user types,
 * onTextChanged keeps the current text and enables the button only while that text is non-empty. A
 * tap on the button hands the text to the InputListener. The field is cleared only when the
 * listener returns true, so with no listener set nothing is sent or cleared.
 */
package com.melvenex.beldaro.widget.messages;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenex.beldaro.R;
import com.melvenex.beldaro.util.KeyboardUtils;

public final class MessageInput extends RelativeLayout implements TextWatcher, View.OnClickListener {

    private EditText input;
    private TextView sendButton;

    private InputListener inputListener;

    /**
     * Copy of the field's contents, kept by onTextChanged and passed to the listener on send.
     */
    private CharSequence text = "";

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.messageSendButton && canSend()) {
            // Clearing the field goes through the text watcher, so the stored text becomes empty
            // and the button is disabled again.
            input.setText("");
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        text = charSequence == null ? "" : charSequence;
        sendButton.setEnabled(text.length() > 0);
    }

    public interface InputListener {
        /**
         * 输入框提交内容
         * boolean 返回true 发送内容，否则不发送
         */
        boolean onSubmit(CharSequence input);
    }

    public MessageInput(Context context) {
        this(context, null);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        initViews(context);
    }

    private void initViews(Context context) {

        // Inflates into this view itself, so the lookups below must come after this call.
        inflate(context, R.layout.view_message_input, this);

        input = (EditText) findViewById(R.id.messageInput);
        sendButton = (TextView) findViewById(R.id.messageSendButton);

        input.addTextChangedListener(this);
        sendButton.setOnClickListener(this);
    }

    /**
     * 判断是否能够发送消息
     *
     * @return boolean
     */
    private boolean canSend() {
        // onSubmit runs here on every tap of the send button, so the listener does its sending and
        // decides on clearing in the same call.
        if (inputListener != null && inputListener.onSubmit(text)) {
            return true;
        }
        return false;
    }

    public void setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void hideKeyboard() {
        KeyboardUtils.INSTANCE.hideKeyboard(getContext(), input);
    }
}
