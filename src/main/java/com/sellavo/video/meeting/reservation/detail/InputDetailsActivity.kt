/*
 * Provides a screen for editing a room description. The router fills roomDesc from the launching
 * intent, initListeners copies it into the title field, and initData wires up a live character
 * counter and the two action buttons. Confirm and back are both ActionClickListener instances that
 * finish the page, but only confirm returns the trimmed text. Every view lookup goes through
 * getView, which memoizes findViewById results per id.
 */
package com.sellavo.video.meeting.reservation.detail

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.client.core.base.mvp.BasePresenter
import app.client.core.meeting.reservation.detail.InputDetailsPresenter
import app.client.core.meeting.reservation.detail.InputDetailsView
import b.i.a.h
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.sellavo.video.base.mvp.BaseActivity
import com.sellavo.video.meeting.R
import kotlin.jvm.JvmField

@Route(path = "/meet/inputdetailsactivity")
class InputDetailsActivity : BaseActivity(), InputDetailsView {

    /**
     * Filled by the generated injector from the intent extra of the same name, so it stays null
     * when the launching intent has no such extra.
     */
    @Autowired(name = "room_desc")
    @JvmField
    var roomDesc: String? = null

    override fun createPresenter(): BasePresenter<*> {
        return InputDetailsPresenter()
    }

    override fun initListeners() {
        val edtTitle = getView(R.id.edt_title) as EditText
        edtTitle.setText(roomDesc)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_input_details
    }

    override fun initData() {
        val immersionBar = h.e(this)
        immersionBar.a(true, 0.2f)
        immersionBar.f()
        immersionBar.c()
        val edtTitle = getView(R.id.edt_title) as EditText
        edtTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // The count is the raw length including surrounding spaces, while confirm trims
                // before returning, so the count shown can exceed the length of the returned text.
                val tvLength = getView(R.id.tv_length) as TextView?
                tvLength?.text = charSequence?.length?.toString()
            }

        })
        val tvRoomSetting = getView(R.id.tv_room_setting) as TextView?
        tvRoomSetting?.setOnClickListener(ActionClickListener(0, this))
        val tvBack = getView(R.id.tv_back) as TextView?
        tvBack?.setOnClickListener(ActionClickListener(1, this))
    }


    override fun initViews() {

    }

    /**
     * Created lazily on first lookup. A null findViewById result is stored too, but the null check
     * below treats it as a miss, so a missing id is searched again on every call.
     */
    private var viewCache: HashMap<Int, View?>? = null
    fun getView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!![id]
        if (v == null) {
            v = findViewById(id)
            viewCache!![id] = v
        }
        return v
    }


}
