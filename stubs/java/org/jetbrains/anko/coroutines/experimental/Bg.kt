// Part of the Anko stand-in (replaces org.jetbrains.anko.coroutines.experimental.bg): runs the block on
// the shared BackgroundExecutor; a Future stands for Anko's Deferred.
package org.jetbrains.anko.coroutines.experimental

import org.jetbrains.anko.BackgroundExecutor
import java.util.concurrent.Future

fun <T> bg(block: () -> T): Future<T> = BackgroundExecutor.submit(block)
