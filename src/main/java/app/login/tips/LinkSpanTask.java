/*
 * Builds the service and privacy URLs by formatting string templates with the stored sp_host
 * value, and saves both on the activity. It then turns every match of the user-agreement and
 * privacy-policy keywords in the content text into an AgreementLinkSpan. Keyword index 0 uses the
 * service URL and index 1 uses the privacy URL. The finished text goes to tv_content with
 * LinkMovementMethod, so the activity's views must already exist when run executes.
 */
package app.login.tips;

import android.text.SpannableString;
import android.text.Spanned;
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
        // Falls back to service.host.example when no sp_host value is stored.
        String serviceUrl = this.activity.getString(R.string.login_str_service_url, KeyValueStore.instance.getString("sp_host", "service.host.example"));
        // The span loop reads the two URLs by keyword index.
        this.activity.serviceUrl = serviceUrl;
        String privacyUrl = this.activity.getString(R.string.login_str_privacy_url, KeyValueStore.instance.getString("sp_host", "service.host.example"));
        this.activity.privacyUrl = privacyUrl;
        // Turn each keyword in the content text into a link to its agreement page
        final String[] linkTexts = {this.activity.getResources().getString(R.string.login_str_user_agreement), this.activity.getResources().getString(R.string.login_str_privacy_policy)};
        final String content = this.activity.getResources().getString(R.string.login_str_first_content);
        SpannableString text = new SpannableString(content);
        int ordinal = 0;
        while (ordinal < 2) {
            // Each keyword is compiled as a regular expression, so regex metacharacters in a
            // translated string change what it matches.
            Pattern pattern = Pattern.compile(linkTexts[ordinal]);
            Matcher matcher = pattern.matcher(text);
            // Every occurrence gets its own span. A keyword missing from the content gets none.
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                String url = ordinal == 0 ? this.activity.serviceUrl : this.activity.privacyUrl;
                String title;
                if (ordinal == 0) {
                    title = this.activity.getResources().getString(R.string.login_str_a_user_agreement);
                } else {
                    title = this.activity.getResources().getString(R.string.login_str_a_privacy_policy);
                }
                // The arguments are URL then title, as the AgreementLinkSpan constructor expects.
                text.setSpan(new AgreementLinkSpan(url, title), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            ordinal++;
        }
        TextView contentView = this.activity.findViewById(R.id.tv_content);
        contentView.setText(text);
        // Without this movement method the TextView would not deliver clicks to the spans.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public LinkSpanTask(FirstLoadTipsActivity firstLoadTipsActivity) {
        this.activity = firstLoadTipsActivity;
    }
}
