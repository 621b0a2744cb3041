package app.raltatra.app.data.entity

// The backend's startup config (/a/gj) and key check (/a/km) answers, read by Gson.

class RemoteResult(
    var splash: SplashConfig? = null,
    var share: ShareConfig? = null,
    var notice: NoticeConfig? = null,
    var update: UpdateConfig? = null,
    var bind: BindConfig? = null,
    var register: RegisterConfig? = null,
    var password: PasswordConfig? = null,
)

/** What every dialog step's config carries: its look and three buttons, each text, action code and ext. */
open class DialogConfig {
    var showType: Int? = null
    var title: String? = null
    var message: String? = null
    var themeColor: String? = null
    var positiveBtn: String? = null
    var positiveAction: Int? = null
    var positiveExt: String? = null
    var neutralBtn: String? = null
    var neutralAction: Int? = null
    var neutralExt: String? = null
    var cancelBtn: String? = null
    var cancelAction: Int? = null
    var cancelExt: String? = null
}

/** The splash image at url, shown for time seconds; a tap runs the action. */
class SplashConfig(var url: String? = null, var time: Int? = null, var actionType: Int? = null, var actionExt: String? = null)

/**
 * shareCount is how many counted shares ShareReturnObserver needs before the step finishes.
 */
class ShareConfig(var shareCount: Int? = null, var shareContent: String? = null) : DialogConfig()

/**
 * forceType is a String here but an Int in UpdateConfig; Gson parses each by its declared type.
 */
class NoticeConfig(var autoTips: String? = null, var forceType: String? = null) : DialogConfig()

class UpdateConfig(var forceType: Int? = null, var downUrl: String? = null) : DialogConfig()

class BindConfig(var data: List<BindDataConfig?>? = null)

class BindDataConfig(var packageName: String? = null, var type: Int? = null, var actionType: Int? = null) : DialogConfig()

class RegisterConfig : DialogConfig()

class PasswordConfig(var password: String? = null) : DialogConfig()

/**
 * expTime is a Long, so a large timestamp from /a/km is not truncated.
 */
class RegisterResult(var code: Int? = null, var expTime: Long? = null, var msg: String? = null)
