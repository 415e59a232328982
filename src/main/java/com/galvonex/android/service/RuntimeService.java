package com.galvonex.android.service;

import app.team.settings.TeamPrefs;

import com.galvonex.config.EnvConfig;

/**
 * The "runtime" service of the app: team params from the current team's configuration and the
 * request signature from the build environment.
 */
public class RuntimeService implements IRuntimeService {

    @Override
    public int teamParams(String key, int defaultValue) {
        return TeamPrefs.getConfigValue(key, defaultValue);
    }

    @Override
    public String headerSignature() {
        return EnvConfig.getSignature();
    }
}
