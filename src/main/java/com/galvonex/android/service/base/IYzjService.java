package com.galvonex.android.service.base;

/**
 * Marks an app service published through locator.ServiceLocator.
 */
public interface IYzjService {
}
