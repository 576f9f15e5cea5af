/*
 * Builds the network request that fetches the ID lists configured for one module, and hands the
 * response to a ModuleResponseParser for that module. The body is the JSON form of a
 * RequestConfigDto filled by v4.RequestParamsUtil. It is sent unencrypted and uncompressed, to the
 * base URL unchanged, with the timeout read from ModuleConfigStore.
 */
package net.brivonix;

import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ModuleConfigStore;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.net.RequestConfigDto;

import d1.BaseRequest;
import d1.RequestConfig;
import d1.ResponseListener;
import d1.ResponseParser;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import k1.Credential;

/**
 * A Request For List of ModuleConfig
 */
public class ModuleConfigRequest extends BaseRequest<Map<String, List<String>>> {
    private static final String TAG = RuleUtil.genTag(ModuleConfigRequest.class);

    public ModuleConfigRequest(String moduleId, ResponseListener<Map<String, List<String>>> listener) {
        super(moduleId, null, listener);
    }

    private String buildPostBody() {
        // The module info is used only to reject unknown modules and for logging; the body itself
        // comes from the filled RequestConfigDto.
        ModuleInfo moduleInfo = ModuleIdManager.getModuleInfo(moduleId);
        LogUtil.i(TAG, "request module " + moduleInfo);
        if (moduleInfo == null) {
            LogUtil.e(TAG, "get post string error");
            return null;
        }

        RequestConfigDto requestConfigDto = new RequestConfigDto();
        v4.RequestParamsUtil.fillParams(requestConfigDto);
        final String postBodyStr = JsonUtil.requestConfigDto2json(requestConfigDto);
        // The full body is logged only in sensitive-log test mode.
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(TAG, "moduleId = " + moduleInfo.getModuleId() + " requestParams = " + postBodyStr);
        }
        return postBodyStr;
    }

    @Override
    protected ResponseParser<Map<String, List<String>>> createParser() {
        return new ModuleResponseParser(moduleId);
    }

    @Override
    protected String buildUrl(String baseUrl, Credential credential) {
        return baseUrl;
    }

    @Override
    protected RequestConfig createConfig() {
        return new RequestConfig.Builder()
                .contentType("application/json;charset=utf-8")
                .timeout(ModuleConfigStore.getTimeout())
                .encrypt(false)
                .gzip(false)
                .build();
    }

    @Override
    protected byte[] getBody() throws UnsupportedEncodingException {
        String postString = buildPostBody();
        if (!TextUtils.isEmpty(postString)) {
            return postString.getBytes("UTF-8");
        }
        return null;
    }

    @Override
    protected int getRequestType() {
        return 4;
    }
}
