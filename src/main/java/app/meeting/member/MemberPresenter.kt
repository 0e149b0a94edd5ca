/*
 * Loads organization members on an io thread and hands them to the view on the main thread.
 * loadMembers fetches the members for the given org id and passes them to showOrgMemberList.
 * reloadMembers fetches them for the nodeId field and passes them to showSearchedMembers. Each
 * source emits once and never completes.
 */
package app.meeting.member

import app.meeting.MeetingProtocol
import cn.meldenia.netprotocol.JNIOrgMemberInfo
import com.ralterio.meeting.base.mvp.BasePresenter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.schedulers.Schedulers

class MemberPresenter : BasePresenter<OrgMemberView>() {
    @JvmField var nodeId = 0
    fun loadMembers(orgId:Int) {
        Observable.create<Array<JNIOrgMemberInfo>>(OrgMemberLoader(orgId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{ members: Array<JNIOrgMemberInfo> ->
                    view?.showOrgMemberList(members.toMutableList())
                }

    }

    fun reloadMembers() {
        Observable.create<Array<JNIOrgMemberInfo>>(object :  ObservableOnSubscribe<Array<JNIOrgMemberInfo>>{
            override fun subscribe(emitter: ObservableEmitter<Array<JNIOrgMemberInfo>>?) {
                if (emitter != null) {
                    // The node id is read when the subscription runs on the io thread, not when
                    // reloadMembers is called.
                    val members = MeetingProtocol.getInstance().getOrgMembers(nodeId)
                    emitter.onNext(members.data)
                }
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { members: Array<JNIOrgMemberInfo> ->
                view?.showSearchedMembers(members.toMutableList())
            }

    }

    /**
     * 获取指定子机构下的联系人数据
     */
    class OrgMemberLoader(private val orgId:Int) : ObservableOnSubscribe<Array<JNIOrgMemberInfo>> {
        /**
         * Runs on the io thread chosen by subscribeOn in loadMembers, so the protocol call stays
         * off the main thread.
         */
        override fun subscribe(subscriber: ObservableEmitter<Array<JNIOrgMemberInfo>>?) {
            if (subscriber != null) {
                val members = MeetingProtocol.getInstance().getOrgMembers(orgId)
                subscriber.onNext(members.data)
            }
        }
    }
}
