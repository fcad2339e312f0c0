/*
 * Caches two JSON strings, the score rules and the data held under APP_PAY_FILE_NAME, each in its
 * own fixed file through StringStorage. Both store methods return silently on blank input and
 * leave the earlier file in place. They return nothing, so a caller cannot tell whether a write
 * happened.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.io.IOException;

public class ExtStorage extends StringStorage {

    public static final String SCROE_RULES_FILE_NAME = "score_rules";
    public static final String APP_PAY_FILE_NAME = "apppa";

    public ExtStorage(StorageConfig config) {
        super(config);
    }

    public void storeScoreRules(String scoreRulesJson) throws IOException {
        if (StringUtils.isBlank(scoreRulesJson))
            return;
        storeStringToFile(scoreRulesJson, SCROE_RULES_FILE_NAME);
    }

    public String readScoreRules() throws IOException {
        return readStoredFileToString(SCROE_RULES_FILE_NAME);
    }

    public void storeAppPay(String appPayJson) throws IOException {
        if (StringUtils.isBlank(appPayJson))
            return;
        storeStringToFile(appPayJson, APP_PAY_FILE_NAME);
    }

    public String readAppPay() throws IOException {
        return readStoredFileToString(APP_PAY_FILE_NAME);
    }
}
