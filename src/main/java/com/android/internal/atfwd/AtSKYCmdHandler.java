/*
 * Dispatches vendor AT commands to Android actions: launching activities, broadcasting USB cable
 * intents, switching USB mass storage and reporting SIM state. handleCommand clears the shared ret
 * field and calls ParsedAtSkyCmd, which picks a helper by the upper-cased command name. Each
 * helper stores its response in ret, which handleCommand then returns, or replaces with a plain
 * error when parsing fails or nothing was set. The OBEX path also sets wait flags and posts
 * mWaitRunnable on mHandler. That runnable polls the USB state file and the run.flag file once a
 * second and overwrites ret with "SYNCEND" when the session ends.
 */
package com.android.internal.atfwd;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.storage.IMountService;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * Handler for the vendor AT commands forwarded by AtFwd under the command name "*".
 */
public class AtSKYCmdHandler extends AtCmdBaseHandler implements AtCmdHandler {
    private static final String TAG="AtSKYCmdHandler";

    /**
     * Used for every activity start, broadcast and system-service lookup in this handler.
     */
    private Context mContext;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * mWaitRunnable runs on that thread.
     */
    private Handler      mHandler       =       new Handler();
    /**
     * Set just before the USB attach broadcast in syncManagerAcivityStart and cleared by the
     * runnable once USB is no longer configured. It stays true on the refusal paths, where no
     * check is posted.
     */
    private boolean usbendwait = false;
    /**
     * True while the runnable waits for run.flag to disappear, which it reports as "SYNCEND".
     */
    private boolean syncendwait = false;
    private boolean isconnected = false;
    /**
     * True while the runnable waits for run.flag to appear; once the file is seen, the wait passes
     * to syncendwait.
     */
    private boolean runflagcheckstart = false;

    /**
     * Assigned in syncManagerAcivityStart before either flag-wait field is set to true, so the
     * runnable only dereferences it after assignment.
     */
    private File SyncRunFlag = null;
    /**
     * The response being built, written by the helpers and by mWaitRunnable and returned by
     * handleCommand.
     */
    AtCmdResponse ret;

    /**
     * Construct with the given context
     */
    public AtSKYCmdHandler(Context c)throws AtCmdHandlerInstantiationException {
        super(c);
        mContext = c;
    }

    /**
     * {@inheritDoc}
     */
    public String getCommandName() {
        // The single name this handler reports; the specific subcommand is read later from
        // cmd.getName().
        return "*";
    }

    /**
     * Handle incoming command, a sky command
     */
    public boolean ParsedAtSkyCmd(AtCmd cmd) throws AtCmdParseException {
        String tokens[] = cmd.getTokens();

        String         cmdName;
        int     Obex_Parameter;
        int     ums_mount;

        Notification   mNotiManager = null;

        // Upper-casing makes the match case-insensitive, so "*obex*exec" selects the OBEX branch.
        // Returning false makes handleCommand answer with a plain error.
        cmdName = cmd.getName().toUpperCase();

        Log.e(TAG, "ParsedskyCmd : "+cmd.getName());

        if(cmdName.equals("*KTF*OPENING")) {
            Log.e(TAG, "*KTF*OPENING");
            startOtaManagerAcivity();
        }
        else if(cmdName.equals("*OBEX*EXEC")) {
            Log.d(TAG, "*OBEX*EXEC");

            // No argument counts as mode 0, and only an exact "0" or "1" is accepted. For example,
            // tokens ["2"] or ["0","1"] give -1, and the method returns false.
            if (tokens.length == 0) {                         // PC Suite Support
                Obex_Parameter = 0;
            }
            else if (tokens.length == 1) {
                if (tokens[0].equals("0")) {             // OBEX MODE
                    Obex_Parameter = 0;
                }
                else if (tokens[0].equals("1")) {             // 3G Multimedia SHARE
                    Obex_Parameter = 1;
                }
                else {
                    Log.e(TAG, "AT*OBEX*EXEC error, wrong param1");
                    Obex_Parameter = -1;
                }
            }
            else
            {
                Log.e(TAG, "AT*OBEX*EXEC error, wrong num of param2");
                Obex_Parameter = -1;
            }

            if (Obex_Parameter < 0) {
                return false;
            }
            if (Obex_Parameter == 0) {
                syncManagerAcivityStart(0);      // OBEX MODE Start
            }
            else {
                syncManagerAcivityStart(1);      // 3G Multimedia SHARE
            }
        }
        else if(cmdName.equals("*SYNC*UMS")) {
            Log.e(TAG, "*SYNC*UMS");

            // Note the inversion: no argument or "0" enables mass storage (umsAcivityStart(true)),
            // while "1" disables it.
            if (tokens.length == 0) {
                ums_mount = 0;
            }
            else if (tokens.length == 1) {
                if (tokens[0].equals("0")) {
                    ums_mount = 0;
                }
                else if (tokens[0].equals("1")) {
                    ums_mount = 1;
                }
                else {
                    Log.e(TAG, "AT*SYNC*UMS error, wrong param1");
                    ums_mount = -1;
                }
            }
            else
            {
                Log.e(TAG, "AT*SYNC*UMS error, wrong num of param2");
                ums_mount = -1;
            }

            if (ums_mount < 0) {
                return false;
            }
            if (ums_mount == 0) {
                umsAcivityStart(true);
            }
            else {
                umsAcivityStart(false);
            }
        }
        else if(cmdName.equals("*SIM*INFO")) {
            Log.e(TAG, "*SIM*INFO");
            syncManagerAcivityGetSimInfo();
        }
        else if (cmdName.equals("$SKYLINK")) {
            Log.e(TAG, "$SKYLINK");
            dataManagerAcivityStart();
        } else {
            Log.e(TAG, " ");
            return false;
        }
        return true;
    }

    //--------------------------------------------------------------------------
    //  AT*KTF*OPENING (OTA Manager Call)
    //--------------------------------------------------------------------------
    private void startOtaManagerAcivity() {
        Log.d(TAG, "startOtaManagerAcivity");

        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setClassName("com.android.phone", "com.android.phone.ktSubscriptionScreen");
        // FLAG_ACTIVITY_NEW_TASK is required because a non-activity Context is starting the
        // activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("SubscriptType", "normal");
        mContext.startActivity(i);
        // Reports OK as soon as startActivity returns, without waiting for the screen to do
        // anything.
        ret = new AtCmdResponse(AtCmdResponse.RESULT_OK, null);
    }

    //--------------------------------------------------------------------------
    //  AT$SKYLINK
    //--------------------------------------------------------------------------
    private void dataManagerAcivityStart() {
                       Log.d(TAG, "Data Manager Start@!@!");
                       Intent i = new Intent("com.almero.datamanager");

                       i.putExtra("DunService", "From Port-Bridge");
                       i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                       mContext.startActivity(i);
       Log.d(TAG, "Data Manager end!");

               // The result code is RESULT_ERROR, which carries the custom text "OK_OBEX", the
               // same way the SIM and sync-end responses return their text.
               ret = new AtCmdResponse(AtCmdResponse.RESULT_ERROR, "OK_OBEX");            // don't wait OBEX END ....
    }

    //--------------------------------------------------------------------------
    // AT*OBEX*EXEC
    //--------------------------------------------------------------------------
    private void syncManagerAcivityStart(int ObexParam) {                                         // ObexParam : 0=general OBEX, 1= 3G Multimedia SHARE
        PackageManager pm;

        boolean        bResult = false;
        int             ReturnStatusCode = 0; // 0 : OK, 1 : NOK1, 7 : NOK7(Connected PC_Already)

        String   USB_CABLE_ATTACHED = "com.skt.intent.action.USB_CABLE_ATTACHED";
        String   COLRequester    = "com.skt.skaf.COL.REQUESTER";
        String   COLUri          = "com.skt.skaf.COL.URI";
        String   STRSYNCMANAGER  = "com.skt.skaf.l001c00001";    // SyncManager ID.

        Log.d(TAG, "syncManagerAcivityStart ");

        TelephonyManager telMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String   CallState = "NA";

        // The call state is read once, before the process scan, and is applied only after the
        // scan.
        int callState = telMgr.getCallState();
        ReturnStatusCode = 0;                                                       // 0 : OK
        bResult = false;
        pm = mContext.getPackageManager();
        Intent inReq = new Intent();
        // The mode becomes the payload sent under the COL.URI extra. For example, ObexParam 1
        // gives "USB;1".
        String paramText = "USB;" + Integer.toString(ObexParam);                    // OBEX MODE
        String myID = this.getClass().getName();

        Intent intent = new Intent(USB_CABLE_ATTACHED);

        // Send the Broadcast.
        usbendwait = true;
        // The flag is raised before the broadcast so that the runnable, if posted later, watches
        // for the cable being removed.
        mContext.sendBroadcast(intent);

        // Check Sync Manager running status
        ActivityManager myActivityManager= (ActivityManager) mContext.getSystemService (Context.ACTIVITY_SERVICE);
        int maxNum = 100;

        List<ActivityManager.RunningAppProcessInfo> allTasks = myActivityManager.getRunningAppProcesses();
        int taskCount = 1;

        // Processes are matched by exact name. An IMPORTANCE_EMPTY entry keeps status 0 and stops
        // the scan. Any other importance checks run.flag: if the file is absent, the scan stops
        // with 0; if it is present, the status becomes 7 and the scan continues without a break.
        for (ActivityManager.RunningAppProcessInfo aTask : allTasks)
        {
           Log.d(TAG, "listEntries[ " + taskCount + " ] = " + aTask.importance);
           Log.d(TAG, "                   >> " + aTask.processName);

           if (aTask.processName.compareTo(STRSYNCMANAGER) == 0 && aTask.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY) {
                // Sync Manager is not connected with Sync Client but Sync Manager Application is already running.
                   ReturnStatusCode = 0; // 0 : OK
              Log.d(TAG, ">>>>>> Sync Manager is IMPORTANCE_EMPTY !!!!! <<<<<<");
                 break;
                           }

           else if (aTask.processName.compareTo(STRSYNCMANAGER) == 0 && aTask.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY)
        {
                    // Sync Manager process is running; the run flag tells whether it is connected with PC.
                Log.d(TAG, ">>>>>> Sync Manager process already running !!!!! <<<<<<");

                // Here the presence of run.flag in the app's data directory is taken to mean the
                // app is connected with a PC.
                boolean filexists = new File("/data/data/com.skt.skaf.l001c00001/run.flag").exists();
                if (filexists == false) {

                // File not exist
                Log.d(TAG, ">>>>>> Sync Manager NOT connected with PC !!!!! <<<<<<");
                break;
                }
                ReturnStatusCode = 7;         // Sync Manager is connected with PC
                Log.d(TAG, ">>>>>> Sync Manager already connected with PC !!!!! <<<<<<");

          }
           taskCount++;
     }

     // This check runs after the scan, so an active call overrides a 7. For example, a
     // PC-connected app during a ringing call yields "NOK1". Any other call state leaves the code
     // unchanged.
     switch(callState) {
     case TelephonyManager.CALL_STATE_RINGING:
        ReturnStatusCode = 1;
                CallState = "RINGING";
        break;

     case TelephonyManager.CALL_STATE_OFFHOOK:
                ReturnStatusCode = 1;
                CallState = "OFFHOOK";
        break;

     case TelephonyManager.CALL_STATE_IDLE:
          CallState = "IDLE";
        break;
     }

     Log.d(TAG, ">>>>>> Sync Manager Call State : " + CallState + "<<<<<<");

     // ReturnStatusCode can only be 0, 1 or 7 here, so this switch always sets ret.
     switch(ReturnStatusCode)
     {
       case 0:
                 Log.d(TAG, ">>>>>> ReturnStatusCode [OK] <<<<<<");
                 ret = new AtCmdResponse(AtCmdResponse.RESULT_OK, null);
         break;

     case 1:
                  Log.d(TAG, ">>>>>> ReturnStatusCode [NOK1] <<<<<<");
                  ret = new AtCmdResponse(AtCmdResponse.RESULT_ERROR,"NOK1");
         break;

       case 7:
         Log.d(TAG, ">>>>>> ReturnStatusCode [NOK7] <<<<<<");
    ret = new AtCmdResponse(AtCmdResponse.RESULT_ERROR,"NOK7");
    break;
     }

     // A refused start neither launches the app nor posts mWaitRunnable.
     if (ReturnStatusCode != 0)
     {
          Log.d(TAG, ">>>>>> Sync Manager can not run!!!!! <<<<<<");
          return;
     }

     // Start Sync Manager
          String         appID = STRSYNCMANAGER;
     if (appID != null && pm != null)
          {
            // A null result, for example when the package is not installed or has no launcher
            // activity, ends the command with "SYNCEND".
            inReq = pm.getLaunchIntentForPackage(appID);
            if (inReq == null) {
                Log.d(TAG, "failed to get package : " + appID);
            ret = new AtCmdResponse(AtCmdResponse.RESULT_ERROR, "SYNCEND");
                    return;
            }

            // The launch action is replaced with RUN. FLAG_ACTIVITY_SINGLE_TOP delivers the intent
            // to an instance already on top instead of stacking a new one.
            inReq.setAction("android.intent.action.RUN");
            inReq.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The payload is sent as bytes in the platform default charset, and the requester is
            // this class's fully qualified name.
            inReq.putExtra(COLUri, paramText.getBytes());
        inReq.putExtra(COLRequester, myID);
            Log.d(TAG, "StartActivity to " + appID + " : " + paramText);
            mContext.startActivity(inReq);
            // The flag is checked right after the activity is launched. If it already exists, the
            // runnable waits for it to vanish; otherwise it first waits for it to appear.
            SyncRunFlag = new File("/data/data/com.skt.skaf.l001c00001/run.flag");
            boolean filexists = SyncRunFlag.exists();
          if ( filexists )
          {
        Log.d(TAG, ">>>>>> syncendwait : true <<<<<<");
        syncendwait = true;
            }
          else
          {
                   Log.d(TAG, ">>>>>> runflagcheckstart : true <<<<<<");
                   runflagcheckstart = true;
        }

            // The first poll runs one second later, while ret still holds the OK set above.
            mHandler.postDelayed(mWaitRunnable, SYNC_STATE_CHECK_TIMEOUT);
            Log.d(TAG, ">>>>>> syncManagerAcivityStart Started" );
        } else {
            Log.d(TAG, "failed to get package : " + appID + pm);
        ret = new AtCmdResponse(AtCmdResponse.RESULT_ERROR, "SYNCEND");
        }

    }

    //--------------------------------------------------------------------------
    //  USB_DETACHED
    //--------------------------------------------------------------------------
    private void syncManagerAcivityEnd() {
        String   USB_CABLE_DETACHED = "com.skt.intent.action.USB_CABLE_DETACHED";  //  Broadcast usb_disconnect.

    Log.d(TAG, "syncManagerAcivityEnd " );

        // Called from mWaitRunnable once USB is no longer configured. It announces the detach and
        // marks the session as ended with "SYNCEND".
        Intent intent = new Intent(USB_CABLE_DETACHED);
        // Send the Broadcast.
        mContext.sendBroadcast(intent);


        ret = new AtCmdResponse(AtCmdResponse.RESULT_ERROR, "SYNCEND");

     Log.d(TAG, ">>>>> syncManagerAcivityEnd Ended");
    }

    //--------------------------------------------------------------------------
    //  AT*SYNC*UMS
    //--------------------------------------------------------------------------
    private void umsAcivityStart(boolean bMount) {

            boolean bRet = true;
        boolean bMountState = false;
        // If the "mount" service is unavailable, bRet becomes false and the reply is "NOK1".
        IMountService mountService = IMountService.Stub.asInterface(ServiceManager.getService("mount"));

        Log.i(TAG, "umsAcivityStart");

            if (mountService != null)
            {
               try
               {
                    bMountState = mountService.isUsbMassStorageEnabled();
                    Log.i(TAG, "Currnet UMS Mount State" + bMountState);
               } catch (RemoteException e)
               {
                    Log.e(TAG, "RemoteException" + e);
                    bRet = false;
               }

               if (bRet)
               {
                    // The state is only switched when the request differs from the current state.
                    // For example, asking to enable while mass storage is already enabled returns
                    // "NOK1" at once.
                    if (bMount != bMountState)
                 {
                         try
                         {
                           mountService.setUsbMassStorageEnabled(bMount);

                         } catch (RemoteException e)
                         {
                       Log.e(TAG, "RemoteException" + e);
                           bRet = false;
                         }
                       } else
                         {
                            ret = new AtCmdResponse(AtCmdResponse.RESULT_ERROR, "NOK1");   // Same Mode
                    return;
                 }
               }
            } else
            {
               bRet = false;
            }

            // OK requires that the query succeeded and, when a switch was needed, that the set
            // call succeeded too.
            if (bRet)
            {
          ret = new AtCmdResponse(AtCmdResponse.RESULT_OK, null);
        }
            else
               ret = new AtCmdResponse(AtCmdResponse.RESULT_ERROR, "NOK1");

    }

    //--------------------------------------------------------------------------
    // AT*SIM*INFO
    //--------------------------------------------------------------------------
    private void syncManagerAcivityGetSimInfo() {
        TelephonyManager telMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);

        int     simState = telMgr.getSimState();
        int     Returncode = 0; // -1 : UNKNOWN, 0 : ABSENT(NO Sim), 3 : READY(With Sim)
        String  simStateString = "NA";

           Log.i(TAG, "syncManagerAcivityGetSimInfo");

        // Any state other than these three, such as a PIN-locked SIM, keeps the default 0, the
        // same value reported for ABSENT.
        switch(simState) {
        case TelephonyManager.SIM_STATE_UNKNOWN:
                simStateString = "STATE_UNKNOWN";
           Returncode = -1;
                  break;

        case TelephonyManager.SIM_STATE_ABSENT:
                simStateString = "ABSENT";
           Returncode = 0;
                  break;

        case TelephonyManager.SIM_STATE_READY:
                simStateString = "STATE_READY";
               Returncode = 3;
           break;
        }

        Log.d(TAG, "syncManagerAcivityGetSimInfo simState:" + simStateString);
        // The code travels as the response text. For example, a ready SIM gives "3".
        ret = new AtCmdResponse(AtCmdResponse.RESULT_ERROR, Integer.toString(Returncode));
    }

    //--------------------------------------------------------------------------
    // USB connection state
    //--------------------------------------------------------------------------
    private boolean USBStateConnected()
    {
      boolean result = false;
      String usbstate = "";
      // Reads the first line of this sysfs file to decide whether the USB gadget is configured.
      File usbstatefile = new File("/sys/devices/platform/msm_hsusb/gadget/usb_state");

      if (usbstatefile.exists() == false) {
        Log.e(TAG, "USBStateConnected: File does not exist "
                     + usbstatefile.getAbsolutePath());
        return result;
      } else if (usbstatefile.canRead() == false) {
        Log.e(TAG, "USBStateConnected: File can not Read : "
                     + usbstatefile.getAbsolutePath());
      }

      try {
        BufferedReader fd_usbstatefile = new BufferedReader(
                       new FileReader(usbstatefile));
        usbstate = fd_usbstatefile.readLine();
        fd_usbstatefile.close();
        // Only the exact first line "USB_STATE_CONFIGURED" counts as connected; an empty file
        // gives null, which does not.
        if ("USB_STATE_CONFIGURED".equals(usbstate)) {
          result = true;
        }
        Log.d(TAG, "USBStateConnected : fullpath is ["
                     + usbstatefile + "]");
        Log.d(TAG, "USBStateConnected : usbstate file String is ["
                     + usbstate + "]");
      } catch (IOException e) {
        // Read error
        System.err.println(e);
      }
      return result;
    }

    /**
     * Polling interval in milliseconds, used both for the first post and for every repost.
     */
    private static final int SYNC_STATE_CHECK_TIMEOUT = 1000;

    /**
     * Each tick runs three checks in order, so later checks see flag changes made earlier in the
     * same tick. For example, when run.flag first appears, syncendwait becomes true and is checked
     * immediately against the still-present file, so the session does not end.
     */
    private Runnable mWaitRunnable = new Runnable() {
      @Override
      public void run() {
        if (usbendwait)
        {
            boolean isconnected = false;

            isconnected = USBStateConnected();
            // A disconnect clears usbendwait and runflagcheckstart but not syncendwait, so a
            // pending wait for run.flag to vanish keeps polling.
            if (isconnected == false)
            {
            Log.d(TAG, "StartUSBCheckThread USB Disconnected !!");
              syncManagerAcivityEnd();
                  usbendwait = false;
                  runflagcheckstart = false;
              }
        }

        if (runflagcheckstart)
        {
            // SyncRunFlag is non-null here because runflagcheckstart is only set after it is
            // assigned.
            boolean filexists = SyncRunFlag.exists();
            Log.d(TAG, ">>>>>> run.flag file exist : " + filexists + "<<<<<<");

            if ( filexists == true)
            {
                Log.d(TAG, ">>>>>> run.flag file Found <<<<<<");
               runflagcheckstart = false;
               syncendwait = true;
            }
        }

        if (syncendwait)
        {
            Log.d(TAG, ">>>>>> run.flag file path : " + SyncRunFlag.getAbsolutePath()+ "<<<<<<");
            boolean filexists = SyncRunFlag.exists();
            Log.d(TAG, ">>>>>> run.flag file exist : " + filexists + "<<<<<<");

            if ( filexists == false)
          {
            Log.d(TAG, ">>>>>> syncManagerAcivityEnd !! <<<<<<");
            ret = new AtCmdResponse(AtCmdResponse.RESULT_ERROR, "SYNCEND");
               syncendwait = false;
           }
        }

        Log.d(TAG, ">>>>>> usbendwait["+usbendwait+"] !! <<<<<<");
        Log.d(TAG, ">>>>>> syncendwait["+syncendwait+"] !! <<<<<<");

        // Only usbendwait or syncendwait keeps the loop alive. If runflagcheckstart is the only
        // flag left true, no further tick is posted.
        if (usbendwait || syncendwait)
          mHandler.postDelayed(mWaitRunnable, SYNC_STATE_CHECK_TIMEOUT);

        }
    };

    /**
     * {@inheritDoc}
     */
    public AtCmdResponse handleCommand(AtCmd cmd) {
        // Clearing ret first stops a response left over from an earlier command from being
        // returned.
        ret = null;
        boolean valid = false;
        try {
            valid = ParsedAtSkyCmd(cmd);
            if (valid) {
                    Log.d(TAG, "ParsedAtSkyCmd success");
            } else {
                    Log.d(TAG, "ParsedAtSkyCmd fail");
                    // An unknown name or bad argument replaces any helper response with a plain
                    // error.
                    ret = new AtCmdResponse(AtCmdResponse.RESULT_ERROR, null);
            }
        } catch (AtCmdParseException ex) {
            Log.d(TAG, "Error parsing command " + cmd);
            // A parse exception is reported as the fixed text "+CME ERROR: 25".
            ret = new AtCmdResponse(AtCmdResponse.RESULT_ERROR,
                                     "+CME ERROR: 25");
        }

        // This guarantees that the caller always receives a non-null response.
        if (ret == null) {
            Log.d(TAG, "ParsedAtSkyCmd response is null" );
            ret = new AtCmdResponse(AtCmdResponse.RESULT_ERROR, null);
        }
        return ret;
    }
}
