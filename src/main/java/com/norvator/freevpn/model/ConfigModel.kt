package com.norvator.freevpn.model

/** The stored app config, as Gson fills it. */
class ConfigModel(val app: App?)
