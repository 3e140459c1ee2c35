/*
 * Holds one message with its msg_code and msg_id and its text in two languages; choosing
 * msg_english or msg_arabic is left to the caller.
 */
package com.zaltedor.android.Model;

public class HIAMessagesModel {
    /**
     * msg_code and msg_id are separate strings; nothing here ties one to the other.
     */
    String msg_code;
    String msg_english;
    String msg_arabic;
    String msg_id;

    public String getMsg_arabic() {
        return msg_arabic;
    }

    public void setMsg_arabic(String msg_arabic) {
        this.msg_arabic = msg_arabic;
    }

    public String getMsg_code() {
        return msg_code;
    }

    public void setMsg_code(String msg_code) {
        this.msg_code = msg_code;
    }

    public String getMsg_english() {
        return msg_english;
    }

    public void setMsg_english(String msg_english) {
        this.msg_english = msg_english;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
}
