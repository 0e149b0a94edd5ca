/*
 * Builds the data-bound content of the password modification screen. onCreate treats the activity
 * as ModifyPwd, fetches its ModifyPwdViewModel and inflates activity_modify_pwd_new. It then binds
 * the view model to variable 2, and binds a BindingHandler to variable 1. The ViewModelProvider is
 * created only when the field is still null.
 */
package com.sellavo.video.base.mvvm

import android.os.Bundle
import android.util.SparseArray
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.core.video.me.viewmodel.ModifyPwdViewModel
import com.sellavo.video.me.R
import com.sellavo.video.me.modifypwd.ModifyPwd

open abstract class DataBindingActivity : AppCompatActivity() {

    var viewModelProvider: ViewModelProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding setup is specific to the password modification screen
        val modifyPwd = this as ModifyPwd
        if (modifyPwd.viewModelProvider == null) {
            modifyPwd.viewModelProvider = ViewModelProvider(modifyPwd.viewModelStore, modifyPwd.defaultViewModelProviderFactory)
        }
        val viewModel = modifyPwd.viewModelProvider!!.get(ModifyPwdViewModel::class.java)
        modifyPwd.viewModel = viewModel
        val layoutId = R.layout.activity_modify_pwd_new
        val sparseArray = SparseArray<Any>()
        val handler = modifyPwd.BindingHandler()
        // The array was just created, so key 1 is always empty here and the handler is always
        // stored.
        if (sparseArray.get(1) == null) {
            sparseArray.put(1, handler)
        }
        val dataBinding: ViewDataBinding = DataBindingUtil.setContentView(this, layoutId)
        val lifecycleOwner: LifecycleOwner = this
        // The lifecycle owner lets LiveData in the view model update bound views while the
        // activity is active.
        dataBinding.lifecycleOwner = lifecycleOwner

        dataBinding.setVariable(2, viewModel)
        for (i in 0 until sparseArray.size()) {
            dataBinding.setVariable(sparseArray.keyAt(i), sparseArray.valueAt(i))
        }
    }
}
