/*
 * Subclasses the Umeng Meizu push receiver without adding or overriding anything.
 */
package com.ralreza.yywy;

import com.umeng.message.meizu.UmengMeizuPushReceiver;

public class MeiZuReceiver extends UmengMeizuPushReceiver {
}
