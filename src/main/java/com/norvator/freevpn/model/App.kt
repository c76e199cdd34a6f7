package com.norvator.freevpn.model

/** The app's ad units in the stored config. */
class App(val adConnected: String?, val adBanner: String?, val adOpenApp: String?)
