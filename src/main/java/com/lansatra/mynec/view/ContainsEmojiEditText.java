/*
 * Keeps emoji, and any other character outside the accepted ranges, out of an EditText. A
 * TextWatcher snapshots the text before each edit. When an edit adds two or more characters and
 * the resulting text holds a rejected character, it shows a toast, puts the snapshot back and
 * moves the cursor to the end. The restoring flag stops that setText from overwriting the snapshot
 * or being checked again.
 */
package com.lansatra.mynec.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.lansatra.mynec.image.ToastUtils;
import com.lansatra.mynec.utils.LogUtils;

/**
 * 说明:过滤表情符号 EditText.
 */
public class ContainsEmojiEditText extends AppCompatEditText {

    private int savedSelection;
    private String savedText;
    /**
     * Set just before the restoring setText; the nested onTextChanged that call triggers clears it
     * again.
     */
    private boolean restoring;
    private Context context;

    public ContainsEmojiEditText(Context context) {
        super(context);
        this.context = context;
        addEmojiWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        addEmojiWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        addEmojiWatcher();
    }

    private void addEmojiWatcher() {
        addTextChangedListener(new TextWatcher() {

            /**
             * @param s 输入框中改变前的字符串信息
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!restoring) {
                    savedSelection = getSelectionEnd(); // 保存未改变的光标位置
                    savedText = s.toString(); // 保存未改变的字符串信息
                }
            }

            /**
             * @param s 文本编辑框里的内容
             * @param start 文本编辑框里的内容变化的位置
             * @param before 文本编辑框里的内容删除的数量
             * @param count 文本编辑框里的内容增加的数量
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtils.log(getClass(), "start =" + start + ",before =" + before + ",count=" + count);
                if (!restoring) {
                    // Single-character inserts are let through; a character outside the Basic
                    // Multilingual Plane arrives as a surrogate pair, so its count is at least 2.
                    if (count < 2) { // 新增少于两个字符时不检查
                        return;
                    }
                    // The whole text is checked, not only the inserted part, so a rejected
                    // character already present blocks any later multi-character insert.
                    if (containsEmoji(s.toString().toString())) {
                        restoring = true;
                        ToastUtils.showToast(context, "文本框不支持表情图片"); //表情图片
                        setText(savedText); // 插入之前的原始字符
                        CharSequence text = getText();
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable) text;

                            // The cursor goes to the end of the restored text, not back to the
                            // position saved before the edit.
                            Selection.setSelection(spanText, text.length());
                        }
                    }
                } else {
                    restoring = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 判断是否有emoji表情
     *
     * @return true 如果有emoji
     */
    public static boolean containsEmoji(String content) {
        // Returns true at the first rejected character; an empty string gives false.
        int len = content.length();
        boolean isEmoji = false;
        for (int i = 0; i < len; i++) {
            if (!isValidChar(content.charAt(i))) {
                isEmoji = true;
                break;
            }
        }
        return isEmoji;
    }

    /**
     * Accepts NUL, tab, LF, CR and the listed ranges; surrogate halves 0xD800 to 0xDFFF, other
     * control characters and 0xFFFE/0xFFFF are rejected, which is what flags emoji.
     */
    private static boolean isValidChar(char codePoint) {
        // Eliminate everything else by range.
        return codePoint == 0x0000 || codePoint == 0x0009 || codePoint == 0x000A || codePoint == 0x000D || (codePoint >= 0x0020 && codePoint <= 0xD7FF) || (codePoint >= 0xE000 && codePoint <= 0xFFFD)
                || (codePoint >= 0x10000 && codePoint <= 0x10FFFF);

    }
}
