/*
 * Activity base that obtains the view model, inflates the data-bound layout, binds its variables
 * and registers the view model as a lifecycle observer, all in onCreate.
 */
package com.ralterio.meeting.base.mvvm

import android.os.Bundle
import android.util.SparseArray
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.ralterio.meeting.me.R
import com.ralterio.meeting.me.modifypwd.ModifyPwd
import com.ralterio.meeting.me.modifypwd.ModifyPwdViewModel

abstract class DataBindingActivity<M : BaseViewModel> : AppCompatActivity() {
    private var viewModelProvider: ViewModelProvider? = null
    @JvmField var viewModel: M? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The whole setup assumes the concrete activity is ModifyPwd; for any other subclass this
        // cast throws ClassCastException.
        val modifyPwd = this as ModifyPwd
        if (viewModelProvider == null) {
            viewModelProvider = ViewModelProvider(modifyPwd.viewModelStore, modifyPwd.defaultViewModelProviderFactory)
        }
        // Taken from the activity's ViewModelStore, so the same instance is returned after a
        // configuration change recreates the activity.
        modifyPwd.modifyPwdViewModel = viewModelProvider!!.get(ModifyPwdViewModel::class.java)
        val model = modifyPwd.modifyPwdViewModel as ModifyPwdViewModel
        viewModel = model
        val set = SparseArray<Any?>()
        val clickProxy = modifyPwd.ClickProxy()
        if (set.get(1) == null) {
            set.put(1, clickProxy)
        }
        val binding: ViewDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_modify_pwd_new)
        // The lifecycle owner lets LiveData used in the layout's binding expressions update the
        // views.
        binding.lifecycleOwner = this
        binding.setVariable(2, model)
        val size = set.size()

        // Each extra variable gathered in the array, here only the click proxy under key 1, is
        // bound after the view model.
        for (index in 0 until size) {
            binding.setVariable(set.keyAt(index), set.valueAt(index))
        }
        viewModel?.let {
            lifecycle.addObserver(it)
        }

    }
}
