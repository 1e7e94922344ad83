package com.quavedor;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.SHLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionHelper {

    private static final String[] permissionNames;

    public static final String checkPermissionName;

    private static String[] dangerPermissionList;

    static {
        // Only checkPermissionName keeps its decoded value; the other results are discarded
        StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
        StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
        checkPermissionName = StringFogDecryptor.decrypt(new byte[]{},
                new byte[]{});
        StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
        StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
        StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
        StringFogDecryptor.decrypt(new byte[]{},
                new byte[]{});
        StringFogDecryptor.decrypt(new byte[]{},
                new byte[]{});
        StringFogDecryptor.decrypt(new byte[]{},
                new byte[]{});
        permissionNames = new String[]{};
        dangerPermissionList = new String[]{};
    }

    private static boolean isDangerousPermission(String permission) {
        return Arrays.asList(dangerPermissionList).contains(permission);
    }

    private static String[] getRequestedPermissions(Context context) {
        String[] strings = new String[0];
        try {
            PackageManager pManager = context.getPackageManager();
            PackageInfo packageInfo = pManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            strings = packageInfo.requestedPermissions;
            if (strings == null) {
                return new String[0];
            }
            String[] s1 = new String[strings.length];
            for (int i = 0; i < strings.length; i++) {
                s1[i] = strings[i];
            }
            return s1;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return strings;
    }

    public static int checkSelfPermission(Activity activity,String permission,String methodName) {
        Object obj=null;
        try {
            Class<?> obj1 = Class.forName(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            Object object = obj1.newInstance();
            // Look up the named method reflectively
            Method method = obj1.getMethod(methodName, Context.class, String.class);
            // Invoke it with the activity and the permission
            obj = method.invoke(object,activity,permission);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return obj == null ? PackageManager.PERMISSION_DENIED : Integer.valueOf(obj.toString()).intValue();
    }

    /**
     * close the android dialog
     */
    public static void closeAndroidPDialog() {

        if (android.os.Build.VERSION.SDK_INT >= 28) {

            try {
                Class<?> cls = Class.forName(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                Constructor<?> declaredConstructor = cls.getDeclaredConstructor(String.class);
                declaredConstructor.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Class clazz = Class.forName(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                Method declaredFMethod = clazz.getDeclaredMethod(StringFogDecryptor.decrypt(new byte[]{},
                        new byte[]{}));
                declaredFMethod.setAccessible(true);
                Object object = declaredFMethod.invoke(null);
                Field field = clazz.getDeclaredField(StringFogDecryptor.decrypt(new byte[]{},
                        new byte[]{}));
                field.setAccessible(true);
                field.setBoolean(object, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static String[] getDangerPermissions(Context context) {
        String[] strings = getRequestedPermissions(context);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            if (isDangerousPermission(strings[i])) {
                list.add(strings[i]);
            }
        }
        return  list.toArray(new String[list.size()]);
    }

    /**
     * 获取PermissionInfo信息
     */
    public static List<PermissionInfo> getPermissionInfo(Context context) {
        List<PermissionInfo> permissionInfoList = new ArrayList<>();
        try {
            PackageManager pManager = context.getPackageManager();
            PackageInfo packageInfo = pManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] stringArray = packageInfo.requestedPermissions;
            if(stringArray==null) {
                return permissionInfoList;
            }
            for (String s : stringArray) {
                permissionInfoList.add(context.getPackageManager().getPermissionInfo(s, 0));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return permissionInfoList;
    }

    /**
     * 权限是否允许
     * @param grantResults 授权结果
     * @return true 允许 false 不允许
     */
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求权限
     * @param requestCode 请求码
     * @param activity
     */
    public static void requestPermission(final Activity activity,int requestCode) {

        if(SharedPrefsUtil.getBoolean(activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            return;
        }else{
            SharedPrefsUtil.putBoolean(activity,StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}),true);
        }
        if (activity != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String permission=permissionNames[requestCode];
                try {
                    if(checkSelfPermission(activity,permission,StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})) != PackageManager.PERMISSION_GRANTED) {
                        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        boolean mShouldRequest=shouldShowRequestPermissionRationale(activity, permission,StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                        if (mShouldRequest) {
                            SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
                            String tagRequest=StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
                            requestPermissions(activity, new String[]{permission}, requestCode,tagRequest);
                        } else {
                            String mTag=StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
                            requestPermissions(activity, new String[]{permission}, requestCode,mTag);
                        }
                    } else {
                        SHLog.i(StringFogDecryptor.decrypt(new byte[]{},
                                new byte[]{}));
                    }
                } catch (RuntimeException e) {
                    SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})+e.getMessage());
                }
            }
        }
    }

    public static void requestPermission(final Activity activity,String[] myPermissions) {
        if(SharedPrefsUtil.getBoolean(activity,StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            return;
        }else{
            SharedPrefsUtil.putBoolean(activity,StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}),true);
        }
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            int resultCode=activity.getPackageManager().checkPermission(checkPermissionName,activity.getPackageName());
            boolean mResult=PackageManager.PERMISSION_GRANTED==resultCode;
            if(!mResult) {
                activity.requestPermissions(myPermissions,0);
            }
        }
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity,String permission,String methodName) {
        Object obj=null;
        try {
            Class<?> obj1 = Class.forName(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            Object object = obj1.newInstance();
            // Look up the named method reflectively
            Method method = obj1.getMethod(methodName, Activity.class, String.class);
            // Invoke it with the activity and the permission
            obj = method.invoke(object,activity,permission);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return Boolean.parseBoolean(String.valueOf(obj));
    }


    public static void requestPermissions(Activity activity,String[] permission,int requestCode,String methodName) {

        try {
            Class<?> obj1 = Class.forName(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{}));
            Object object = obj1.newInstance();
            // Look up the named method reflectively
            Method method = obj1.getMethod(methodName, Activity.class, String[].class, int.class);
            // Invoke it with the activity, the permissions and the request code
            method.invoke(object,activity,permission,requestCode);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
