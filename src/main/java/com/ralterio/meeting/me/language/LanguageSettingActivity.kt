/*
 * Lets the user pick one of three languages, each shown as a row whose right-side check drawable
 * marks the current choice, and on save applies that choice. The activity holds two pieces of
 * state: localLanguage, read from KeyValueStore, and selectedLanguage, which the click listener
 * changes. One listener class handles every row, picking its branch from an action constant. The
 * companion helpers keep the save button and check marks in step with selectedLanguage. Saving
 * sets the locale on the activity's resources, posts the language code on LiveDataBus, stores it
 * under "local_language" and then finishes through the presenter's view.
 */
package com.ralterio.meeting.me.language

import android.os.Build
import android.os.LocaleList
import android.view.View
import android.widget.TextView
import app.meeting.notify.StringEventSource
import app.common.KeyValueStore
import settings.SettingsPresenter
import settings.SettingsView
import com.alibaba.android.arouter.facade.annotation.Route
import com.ralterio.meeting.base.livadatabus.LiveDataBus
import com.ralterio.meeting.base.mvp.BaseActivity
import com.ralterio.meeting.base.mvp.BasePresenter
import com.ralterio.meeting.me.R
import java.util.Locale

@Route(path = "/me/languagesettingactivity")
class LanguageSettingActivity : BaseActivity<SettingsView, SettingsPresenter>(), SettingsView {

    /**
     * Read once when the activity instance is created; the empty default stands for "nothing
     * stored yet".
     */
    var localLanguage = KeyValueStore.instance.getString("local_language", "")
    /**
     * Stays null until initListeners copies localLanguage into it; the save branch and
     * updateSaveButton read it.
     */
    var selectedLanguage: String? = null

    override fun getLayoutId(): Int = R.layout.activity_language_setting

    override fun initView() {

    }

    override fun initData() {
        
        // Each row gets its own listener instance carrying an action constant, and all of them
        // share this activity as the owner.
        findViewById<TextView>(R.id.tv_title).setOnClickListener(
            LanguageClickListener(
                LanguageClickListener.ACTION_BACK,
                this
            )
        )
        findViewById<TextView>(R.id.tv_save).setOnClickListener(
            LanguageClickListener(
                LanguageClickListener.ACTION_SAVE,
                this
            )
        )
        findViewById<TextView>(R.id.tv_simplified_chinese).setOnClickListener(
            LanguageClickListener(
                LanguageClickListener.ACTION_SIMPLIFIED_CHINESE,
                this
            )
        )
        findViewById<TextView>(R.id.tv_zh_tw).setOnClickListener(
            LanguageClickListener(
                LanguageClickListener.ACTION_ZH_TW,
                this
            )
        )
        findViewById<TextView>(R.id.tv_english).setOnClickListener(
            LanguageClickListener(
                LanguageClickListener.ACTION_ENGLISH,
                this
            )
        )
    }

    override fun initListeners() {

        // Starting the selection at the stored value means that updateSaveButton treats an
        // untouched choice as nothing to save.
        selectedLanguage = localLanguage
        // With an empty stored value no row gets a check mark.
        if (localLanguage.isNotEmpty()) {
            when (localLanguage) {
                "zh" -> {
                    findViewById<TextView>(R.id.tv_simplified_chinese).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        resources.getDrawable(R.drawable.language_icon_chose),
                        null
                    )
                }

                "tw" -> {
                    findViewById<TextView>(R.id.tv_zh_tw).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        resources.getDrawable(R.drawable.language_icon_chose),
                        null
                    )
                }

                else -> {
                    // Any stored value other than "zh" or "tw", such as "en" or an unknown code,
                    // checks the English row.
                    findViewById<TextView>(R.id.tv_english).setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        resources.getDrawable(R.drawable.language_icon_chose),
                        null
                    )
                }
            }
        }
    }

    /**
     * The save branch reaches the activity again through this presenter's view.
     */
    override fun createPresenter(): SettingsPresenter {
        return SettingsPresenter()
    }

    /**
     * Reached only at the end of a successful save path, so the screen closes after the new
     * language is applied.
     */
    override fun showResult() {
        finish()
    }

    companion object {
        // The save button is only shown while the selection differs from the stored language
        fun updateSaveButton(activity: LanguageSettingActivity) {
            // Example: if the stored value is "zh", tapping the traditional row sets "tw" and the
            // button shows; tapping simplified again hides it. If the stored value is empty, any
            // tap shows it.
            if (activity.localLanguage == activity.selectedLanguage) {
                activity.findViewById<TextView>(R.id.tv_save).visibility = View.GONE
            } else {
                activity.findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
            }
        }

        /**
         * Clears all four compound drawables on each row, so only the row set right after this
         * call has the check.
         */
        fun clearLanguageIcons(activity: LanguageSettingActivity) {
            activity.findViewById<TextView>(R.id.tv_simplified_chinese)
                .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            activity.findViewById<TextView>(R.id.tv_zh_tw)
                .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            activity.findViewById<TextView>(R.id.tv_english)
                .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
    }

    /**
     * ownerObject is typed Any and cast to LanguageSettingActivity in every branch, so passing
     * another type fails with ClassCastException on the first click.
     */
    class LanguageClickListener(private val action: Int, private val ownerObject: Any) :
        View.OnClickListener {

        /**
         * These values only select a branch in onClick.
         */
        companion object {
            const val ACTION_BACK = 0
            const val ACTION_SAVE = 1
            const val ACTION_SIMPLIFIED_CHINESE = 2
            const val ACTION_ZH_TW = 3
            const val ACTION_ENGLISH = 4
        }

        override fun onClick(v: View?) {
            when (action) {
                ACTION_BACK -> {
                    val languageSettingActivity = ownerObject as LanguageSettingActivity
                    languageSettingActivity.finish()
                }

                ACTION_SAVE -> {
                    val languageSettingActivity = ownerObject as LanguageSettingActivity
                    // When the presenter is null, tapping save does nothing at all.
                    val presenter = languageSettingActivity.presenter
                    if (presenter != null) {
                        val selectedLanguage = languageSettingActivity.selectedLanguage
                        // "zh" maps to SIMPLIFIED_CHINESE and "tw" to TRADITIONAL_CHINESE; "en",
                        // null or any other value maps to ENGLISH.
                        val locale = when {
                            selectedLanguage.equals("zh") -> Locale.SIMPLIFIED_CHINESE
                            selectedLanguage.equals("tw") -> Locale.TRADITIONAL_CHINESE
                            else -> Locale.ENGLISH
                        }
                        val dm =
                            presenter.view?.getActivityContext()?.resources?.displayMetrics
                        val configuration =
                            presenter.view?.getActivityContext()?.resources?.configuration
                        // On API 24 and up the locale is set as a LocaleList, which also replaces
                        // the process-wide default list; older versions set the single locale
                        // field instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            val localeList = LocaleList(locale)
                            LocaleList.setDefault(localeList)
                            configuration?.setLocales(localeList)
                        } else {
                            configuration?.locale = locale
                        }
                        // Applies the changed configuration with the display metrics unchanged;
                        // every step in this chain is skipped if the view or its context is null.
                        presenter.view?.getActivityContext()?.resources?.updateConfiguration(
                            configuration,
                            dm
                        )

                        // Lets observers of StringEventSource messages react to the new code;
                        // postValue hands it to them on the main thread.
                        selectedLanguage?.run {
                            LiveDataBus.getInstance()
                                .createApi(StringEventSource::class.java).messages
                                .postValue(selectedLanguage)
                        }

                        // Stored so that the next time this screen is opened, localLanguage starts
                        // from this code.
                        selectedLanguage?.let {
                            KeyValueStore.instance.putString("local_language", it)
                        }
                        // Runs last, after the locale, broadcast and storage steps, and closes the
                        // screen through showResult.
                        presenter.view?.showResult()

                    }
                }

                // Each language branch sets its code, updates the save button, clears every check
                // mark and then checks its own row.
                ACTION_SIMPLIFIED_CHINESE -> {
                    val languageSettingActivity = ownerObject as LanguageSettingActivity
                    languageSettingActivity.selectedLanguage = "zh"
                    updateSaveButton(languageSettingActivity)
                    clearLanguageIcons(languageSettingActivity)
                    languageSettingActivity.findViewById<TextView>(R.id.tv_simplified_chinese)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            languageSettingActivity.resources.getDrawable(R.drawable.language_icon_chose),
                            null
                        )
                }

                ACTION_ZH_TW -> {
                    val languageSettingActivity = ownerObject as LanguageSettingActivity
                    languageSettingActivity.selectedLanguage = "tw"
                    updateSaveButton(languageSettingActivity)
                    clearLanguageIcons(languageSettingActivity)
                    languageSettingActivity.findViewById<TextView>(R.id.tv_zh_tw)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            languageSettingActivity.resources.getDrawable(R.drawable.language_icon_chose),
                            null
                        )
                }

                ACTION_ENGLISH -> {
                    val languageSettingActivity = ownerObject as LanguageSettingActivity
                    languageSettingActivity.selectedLanguage = "en"
                    updateSaveButton(languageSettingActivity)
                    clearLanguageIcons(languageSettingActivity)
                    languageSettingActivity.findViewById<TextView>(R.id.tv_english)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            languageSettingActivity.resources.getDrawable(R.drawable.language_icon_chose),
                            null
                        )
                }
            }
        }
    }
}
