package app.login.tips;

import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.ralterio.meeting.login.R;
import com.ralterio.meeting.login.firsttips.FirstLoadTipsActivity;

import app.common.KeyValueStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LinkSpanTask implements Runnable {
    public final FirstLoadTipsActivity activity;

    @Override // java.lang.Runnable
    public final void run() {
        FirstLoadTipsActivity firstLoadTipsActivity = this.activity;
        // The host is the stored sp_host value, or the default when unset, and it is put into the
        // URL format string.
        String string = firstLoadTipsActivity.getString(R.string.login_str_service_url, new Object[]{KeyValueStore.instance.getString("sp_host", "service.host.example")});
        // The span loop reads the two URLs by keyword index.
        firstLoadTipsActivity.serviceUrl = string;
        FirstLoadTipsActivity firstLoadTipsActivity2 = this.activity;
        String string2 = firstLoadTipsActivity2.getString(R.string.login_str_privacy_url, new Object[]{KeyValueStore.instance.getString("sp_host", "service.host.example")});
        firstLoadTipsActivity2.privacyUrl = string2;
        // Turn each keyword in the content text into a link to its agreement page
        final String[] strArr = {this.activity.getResources().getString(R.string.login_str_user_agreement), this.activity.getResources().getString(R.string.login_str_privacy_policy)};
        final String string3 = this.activity.getResources().getString(R.string.login_str_first_content);
        SpannableString spannableString2 = new SpannableString(string3);
        int ordinal = 0;
        // Index 0 is the user agreement and index 1 the privacy policy. Both the URL and the page
        // title are chosen by this index.
        while (ordinal < 2) {
            // The keyword is compiled as a regular expression, so characters with regex meaning in
            // the string change what matches.
            Pattern compile = Pattern.compile(strArr[ordinal]);
            Matcher matcher = compile.matcher(spannableString2);
            // Every occurrence gets its own span. A keyword missing from the text adds none.
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                String str = ordinal == 0 ? this.activity.serviceUrl : this.activity.privacyUrl;
                String str2;
                if (ordinal == 0) {
                    str2 = this.activity.getResources().getString(R.string.login_str_a_user_agreement);
                } else {
                    str2 = this.activity.getResources().getString(R.string.login_str_a_privacy_policy);
                }
                // The arguments are URL then title, as the AgreementLinkSpan constructor expects.
                // 34 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
                spannableString2.setSpan(new AgreementLinkSpan(str, str2), start, end, 34);
            }
            ordinal++;
        }
        TextView textView = (TextView) this.activity.findViewById(R.id.tv_content);
        textView.setText(spannableString2);
        TextView textView2 = (TextView) this.activity.findViewById(R.id.tv_content);
        // Without LinkMovementMethod the spans are drawn, but taps never reach their onClick.
        textView2.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public LinkSpanTask(FirstLoadTipsActivity firstLoadTipsActivity) {
        this.activity = firstLoadTipsActivity;
    }
}
