package com.dornemex.xuntong.lightapp.runtime.sa.operation.data

/**
 * The workbench app lines changed: [line] 1 single line, 2 double lines. Posted on BackgroundTasks.
 */
class WorkBenchTwoLineEvent(val line: Int)
