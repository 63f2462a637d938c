/*
 * Carries the full generic type List<BlackListModel> so Gson can rebuild that list from JSON.
 */
package com.cylavia.discuss.ui.discuss_root

import com.google.gson.reflect.TypeToken
import com.cylavia.discuss.ui.discuss_root.bean.BlackListModel

class BlackListTypeToken : TypeToken<List<BlackListModel>>() {
}
