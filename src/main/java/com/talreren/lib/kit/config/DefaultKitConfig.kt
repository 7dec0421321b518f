/*
 * Gives an open IKitConfig implementation, built from an Application, that subclasses can extend.
 */
package com.talreren.lib.kit.config

import android.app.Application

open class DefaultKitConfig(app: Application) : IKitConfig
