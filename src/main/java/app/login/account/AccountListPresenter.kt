/*
 * Holds the login result and reads back the stored account history.
 */
package app.login.account

import app.common.KeyValueStore
import app.alvovik.model.LoginResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralterio.meeting.base.mvp.BasePresenter
import java.lang.reflect.Type

class AccountListPresenter : BasePresenter<ValidationView>() {



    @JvmField
    var loginResponse: LoginResponse? = null

    fun getSavedAccounts(): ArrayList<String>? {
        val json: String =
            KeyValueStore.instance.getString("login_account_list", "")
        // With no saved value this returns null rather than an empty list. Otherwise it parses the
        // JSON array that the login and delete paths write under the same key.
        if (json.isNotEmpty()) {
            // The TypeToken subclass keeps the ArrayList<String> element type for Gson.
            val type: Type = AccountListTypeToken().type

            return Gson().fromJson<ArrayList<String>>(json, type)

        }
        return null
    }


    //使用自定义内部类实现TypeToken
    private class AccountListTypeToken : TypeToken<ArrayList<String>>()

}
