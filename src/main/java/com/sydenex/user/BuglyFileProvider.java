/*
 * Empty FileProvider subclass. All of its file-sharing behaviour comes unchanged from the androidx
 * base class.
 */
package com.sydenex.user;

import androidx.core.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
