/*
 * Fills a config request with the host package name and its version code, the device model, the
 * Android release and the ROM version, reading the package details through the context the tracker
 * holds.
 */
package v4;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.net.RequestConfigDto;

/**
 * Fills the parameters every config-server request carries: the app, its version and the device.
 */
public class RequestParamsUtil {
    public static void fillParams(RequestConfigDto dto) {
        Context context = TrackerConfigImpl.getInstance().getContext();
        dto.setPkgName(context.getPackageName());
        try {
            // The version code is looked up for the app's own package, with no flags.
            dto.setAppVersion(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find the package, the request still goes out with
            // version 0 instead of failing.
            dto.setAppVersion(0);
        }
        dto.setModel(Build.MODEL);
        dto.setOsVersion(Build.VERSION.RELEASE);
        dto.setRomVersion(SystemUtil.getSoftwareVersion());
    }
}
