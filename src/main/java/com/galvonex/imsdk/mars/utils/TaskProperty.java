package com.galvonex.imsdk.mars.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How a task class travels over the IM link: the channels it may use, its short-link host and
 * path, and its command id. BaseBusinessTask copies these into the task's properties.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TaskProperty {
    boolean longChannelSupport() default true;

    boolean shortChannelSupport() default false;

    String host() default "";

    String path() default "";

    int cmdID() default -1;
}
