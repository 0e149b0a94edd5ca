/*
 * Clickable text span that opens its URL with its title through ARouter's /base/webactivity route.
 * The span draws its text in a fixed blue with no underline and no background.
 */
package app.login.tips;

import com.alibaba.android.arouter.launcher.ARouter;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;

import org.jetbrains.annotations.NotNull;

public final class AgreementLinkSpan extends ClickableSpan {
    public final String title;
    public final String url;

    // Open the link in the in-app web page
    @Override // android.text.style.ClickableSpan
    public void onClick(@NotNull View view) {
        // The URL travels under intent_key and the title under intent_title.
        ARouter.getInstance().build("/base/webactivity").withString("intent_key", this.url).withString("intent_title", this.title).navigation();
    }

    @Override // android.text.style.CharacterStyle, android.text.style.ClickableSpan
    public void updateDrawState(@NotNull TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setColor(Color.parseColor("#3B5BEA"));
        textPaint.setUnderlineText(false);
        // A bgColor of 0 leaves no background fill behind the link text.
        textPaint.bgColor = 0;
    }

    public AgreementLinkSpan(@NotNull String url, @NotNull String title) {
        this.url = url;
        this.title = title;
    }
}
