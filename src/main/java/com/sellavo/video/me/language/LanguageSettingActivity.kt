/*
 * Lets the user pick Simplified Chinese, Traditional Chinese or English, marks the current pick
 * with a check icon, and applies and stores the pick on save. savedLanguage is read from
 * preferences when the activity is built. selectedLanguage is set equal to it in initListeners and
 * is then changed by the three row listeners set up in initData. Each row tap moves the check icon
 * and shows the save button only when the pick differs from the saved code. Saving maps the code
 * to a Locale, updates the resources configuration, posts the code on the language bus, writes it
 * to preferences and closes the screen.
 */
package com.sellavo.video.me.language

import android.os.Build
import android.os.LocaleList
import android.view.View
import android.widget.TextView
import app.video.core.base.bus.event.UserApi
import app.video.core.base.mvp.BasePresenter
import app.video.core.base.util.PrefsHelper
import app.video.core.me.language.LanguageSettingPresenter
import app.video.core.me.language.LanguageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.livadatabus.LiveDataBus
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.me.R
import java.util.Locale

@Route(path = "/me/languagesettingactivity")
class LanguageSettingActivity(

) : BaseActivity() ,LanguageView{
    /**
     * Read once at construction, and empty when no language has been saved yet.
     */
    var savedLanguage: String = PrefsHelper.getString("local_language","")
    /**
     * Stays null until initListeners copies savedLanguage into it.
     */
    var selectedLanguage: String? = null
    override fun initViews() {
    }

    override fun createPresenter(): BasePresenter {
        return LanguageSettingPresenter()
    }

    override fun initListeners() {
        selectedLanguage = savedLanguage
        // With no saved code, no row gets the check icon.
        if(savedLanguage.isNotEmpty()){
            // Any saved code other than "zh" or "tw" marks the English row.
            when(savedLanguage){
                "zh"->{
                    findViewById<TextView>(R.id.tv_simplified_chinese).setCompoundDrawablesWithIntrinsicBounds(null,null,resources.getDrawable(R.drawable.language_icon_chose),null)

                }
                "tw"->{
                    findViewById<TextView>(R.id.tv_zh_tw).setCompoundDrawablesWithIntrinsicBounds(null,null,resources.getDrawable(R.drawable.language_icon_chose),null)
                }
                else->{
                    findViewById<TextView>(R.id.tv_english).setCompoundDrawablesWithIntrinsicBounds(null,null,resources.getDrawable(R.drawable.language_icon_chose),null)
                }
            }
        }

    }
    private fun updateSaveButton() {
        // Example: with saved "zh", tapping the "tw" row shows the button, and tapping "zh" again
        // hides it.
        if (savedLanguage == selectedLanguage) {
            findViewById<TextView>(R.id.tv_save).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
        }
    }

    /**
     * All three rows are cleared so that only the row tapped next keeps the icon.
     */
    private fun clearLanguageIcons() {
        findViewById<TextView>(R.id.tv_simplified_chinese).setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
        findViewById<TextView>(R.id.tv_zh_tw).setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
        findViewById<TextView>(R.id.tv_english).setCompoundDrawablesWithIntrinsicBounds(null,null,null,null)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_language_setting
    }

    override fun initData() {
        // Tapping the title closes the screen without saving.
        findViewById<TextView>(R.id.tv_title).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                (presenter as LanguageSettingPresenter?)?.apply {
                    val language = selectedLanguage
                    // "en", null and any other code all map to Locale.ENGLISH.
                    val locale = when{
                        language.equals("zh")->Locale.SIMPLIFIED_CHINESE
                        language.equals("tw")->Locale.TRADITIONAL_CHINESE
                        else ->Locale.ENGLISH
                    }
                    // Apply the chosen locale to the app resources
                    val metrics = view?.getContext()?.resources?.displayMetrics
                    val configuration = view?.getContext()?.resources?.configuration
                    // API 24 and above use a LocaleList, which is also made the default; older
                    // versions set the single locale field instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val localeList = LocaleList(locale)
                        LocaleList.setDefault(localeList);
                        configuration?.setLocales(localeList);
                    } else {
                        configuration?.locale = locale;
                    }
                    // The change is applied to the resources of the context reached through the
                    // presenter's view.
                    view?.getContext()?.resources?.updateConfiguration(configuration, metrics);
                    selectedLanguage?.let {
                        // The bus receives the code string, such as "tw", and not the Locale.
                        LiveDataBus.getInstance().createApi(UserApi::class.java).changeLanguage().post(it)
                    }
                    selectedLanguage?.let {
                        // Storing the code lets the next start of this screen read it back as
                        // savedLanguage.
                        PrefsHelper.putString("local_language", it)
                    }
                    // This ends up in close, which finishes the activity.
                    view?.close()
                }

            }
        })
        findViewById<TextView>(R.id.tv_simplified_chinese).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Every row listener follows the same steps: record the code, update the save
                // button, then move the check icon to this row.
                selectedLanguage = "zh"
                updateSaveButton()
                clearLanguageIcons()
                findViewById<TextView>(R.id.tv_simplified_chinese).setCompoundDrawablesWithIntrinsicBounds(null,null,resources.getDrawable(R.drawable.language_icon_chose),null)
            }
        })
        findViewById<TextView>(R.id.tv_zh_tw).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectedLanguage = "tw"
                updateSaveButton()
                clearLanguageIcons()
                findViewById<TextView>(R.id.tv_zh_tw).setCompoundDrawablesWithIntrinsicBounds(null,null,resources.getDrawable(R.drawable.language_icon_chose),null)
            }
        })
        findViewById<TextView>(R.id.tv_english).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectedLanguage = "en"
                updateSaveButton()
                clearLanguageIcons()
                findViewById<TextView>(R.id.tv_english).setCompoundDrawablesWithIntrinsicBounds(null,null,resources.getDrawable(R.drawable.language_icon_chose),null)
            }
        })
    }

    override fun close() {
        finish()
    }

}
