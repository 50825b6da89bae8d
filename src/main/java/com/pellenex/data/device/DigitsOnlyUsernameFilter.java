/*
 * Login input filter that accepts only the ASCII digits 0 to 9 and rejects every other character.
 */
package com.pellenex.data.device;

import android.text.LoginFilter;

/**
 * Only digits allowed
 * 封装login输入法的字符过滤
 */
public class DigitsOnlyUsernameFilter extends LoginFilter.UsernameFilterGMail {
    @Override
    public boolean isAllowed(char c) {
        return '0' <= c && c <= '9';
    }
}
