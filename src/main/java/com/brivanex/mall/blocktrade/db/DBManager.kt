package com.brivanex.mall.blocktrade.db

import android.os.Handler
import android.os.Looper
import com.brivanex.mall.blocktrade.mvp.model.SearchHistoryEty
import com.lorbebex.biscuit.Biscuit
import kotlin.concurrent.thread

object DBManager {
    private val recordDao = RecordDaoV2(Biscuit.context);
    /**
     * Looper.myLooper() is null on a thread without a looper, so DBManager must first be touched
     * on a looper thread such as main.
     */
    private val handler = Handler(Looper.myLooper()!!)

    /**
     * Reads the history on a worker thread and delivers it on the looper
     * this object was created on.
     */
    fun querySearchHistory(
        module: String,
        callback: (List<SearchHistoryEty>) -> Unit
    ) {
        thread {
            val list = recordDao.query(module);
            handler.post {
                callback.invoke(list);
            }
        }
    }

    /**
     * Runs on the caller's thread, unlike querySearchHistory.
     */
    fun insertSearchHistory(module: String, keywords: String) {
        recordDao.insert(module, keywords);
    }

    fun deleteSearchHistoryByModule(module: String) {
        recordDao.deleteModule(module);
    }
}
