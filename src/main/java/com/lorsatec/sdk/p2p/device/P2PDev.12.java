package com.lorsatec.sdk.p2p.device;

import android.app.ActivityManager;
import com.lorsatec.sdk.general.CountDownTimer;
import com.lorsatec.sdk.p2p.device.extend.CustomerNameEnum;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLAVStream;
import com.lorsatec.sdk.p2p.device.model.ModelHelperSDK;
import java.util.Iterator;
import java.util.List;

public  class  P2PDev {
    /**
     * Static, so one call to setNetworkAvailable gates the intercom calls of every device
     * instance.
     */
    protected  static  boolean  ms_bNetworkAvailable    =  false ;

    protected  volatile  boolean  m_bEnterLiveView  =  false ;

    protected  int  m_nCurCamIndex  =  - 1 ;
    protected  int  m_nConnInfo  =  5000 ;
    /**
     * -1 means no session. The intercom methods need a value of 0 or more.
     */
    protected  int  m_handleSession  =  - 1 ;
    protected  int  disconnectTimeInSec  =  0 ;

    protected  byte  m_nAVDataChannel  =  1 ;
    protected  boolean bNeedDropPFrame = false;
    protected  boolean  ms_bWaitApConnected  =  false ;
    protected  boolean  aecEnabled = true ;

    protected  ModelHelperSDK  mParam  =  new  ModelHelperSDK ( ) ;

    protected CountDownTimer videoStartRetryTimer = null;
    protected CountDownTimer videoStopRetryTimer = null;
    protected CountDownTimer audioStartRetryTimer = null;
    protected CountDownTimer audioStopRetryTimer = null;

    protected  ThreadIntercom  m_threadIntercom  =  null ;

    protected  CustomerNameEnum customerName = CustomerNameEnum. None;

    /**
     * Each timer is set to null after cancel, so later null checks treat it as gone and repeated
     * calls do nothing.
     */
    protected void cancelAllRetryTimer() {
        if(videoStartRetryTimer != null) {
            videoStartRetryTimer.cancel();
            videoStartRetryTimer = null;
        }
        if(videoStopRetryTimer != null) {
            videoStopRetryTimer.cancel();
            videoStopRetryTimer = null;
        }
        if(audioStartRetryTimer != null) {
            audioStartRetryTimer.cancel();
            audioStartRetryTimer = null;
        }
        if(audioStopRetryTimer != null) {
            audioStopRetryTimer.cancel();
            audioStopRetryTimer = null;
        }
    }

    /**
     * Returns -5000 with nothing sent when there is no session, the network is flagged
     * unavailable, or the intercom thread already exists. Otherwise it returns the sendIOCtrl
     * result.
     */
    public  int  intercomSensorCamPrepare ( ) {
        int  nRet  =  - 5000 ;
        if  ( m_handleSession  >=  0   &&   ms_bNetworkAvailable ) {
            // 发送消息，使能语音
            if  ( m_threadIntercom  ==  null ) {
                Ex_IOCTRLAVStream stIOCtrlAV  =  new Ex_IOCTRLAVStream ( m_nCurCamIndex ) ;
                byte [ ]  bytIOData  =  stIOCtrlAV.getBytes ( ) ;
                nRet = sendIOCtrl ( m_handleSession , 19 , bytIOData , bytIOData.length , 4 ) ;
            }
        }
        return  nRet ;
    }

    /**
     * Starts the intercom thread at most once. Returns 1 even when the thread was already running,
     * and -5000 only when there is no session or no network.
     */
    public  int  intercomSensorCamStart ( ) {
        int  nRet  =  - 5000 ;
        if  ( m_handleSession  >=  0   &&   ms_bNetworkAvailable ) {
            if  ( m_threadIntercom  ==  null ) {
                m_threadIntercom  =  new  ThreadIntercom ( ) ;
                m_threadIntercom.start ( ) ;
            }
            nRet = 1 ;
        }
        return  nRet ;
    }

    public void startAV(int avType ,int camIndexFistStart , long playTimeUTC, boolean videoAutoStart , boolean audioAutoStart){

    }

    public  void  setNeedDropPFrame(boolean b){
        bNeedDropPFrame = b;
    }

    public  static  void  setNetworkAvailable ( boolean  bAvailable ) {
        ms_bNetworkAvailable = bAvailable ;
    }

    public  void  setWaitApConnected ( boolean  bWaitApConnected ) {
        ms_bWaitApConnected = bWaitApConnected ;
    }

    public  boolean  getWaitApConnected ( ) {
        return  ms_bWaitApConnected ;
    }

    // 返回连接信息
    public  int  getConnInfo ( ) {
        return  m_nConnInfo ;
    }

    public  void  setEnterLiveView ( boolean  bEnterLiveView ) {
        m_bEnterLiveView = bEnterLiveView ;
    }

    public  boolean  getEnterLiveView ( ) {
        return  m_bEnterLiveView ;
    }

    public  byte  getAVChannel ( ) {
        return  m_nAVDataChannel ;
    }

    //回音消除
    public  void  setAec ( boolean  bEnabled ) {
        aecEnabled = bEnabled ;
    }

    // 获取配置参数
    @Deprecated
    public  ModelHelperSDK  getParam ( ) {
        return  mParam ;
    }

    private ActivityManager activityManager = null;
    private String packageName = null;

    public void enableDisconnectInBackground(final ActivityManager activityManager, final String packageName, final int timeInSec) {
        this.activityManager = activityManager;
        this.packageName = packageName;
        disconnectTimeInSec = timeInSec;
    }

    /**
     * Reports true when enableDisconnectInBackground has not supplied both a manager and a package
     * name. Reports false when the process list is null or has no match.
     */
    protected  boolean  isAppOnForeground ( ) {
        if ( activityManager == null || packageName == null )
            return true;

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses ( ) ;
        if ( runningAppProcesses  ==  null )
            return  false ;

        Iterator iterator = runningAppProcesses.iterator ( ) ;

        ActivityManager.RunningAppProcessInfo appProcess ;
        // Stops at the first process whose name equals packageName and whose importance is
        // IMPORTANCE_FOREGROUND. A matching name at lower importance does not count.
        do  {
            if  ( ! iterator.hasNext ( ) ) {
                return  false ;
            }

            appProcess  =  ( ActivityManager.RunningAppProcessInfo ) iterator.next ( ) ;
        }  while  ( ! appProcess.processName.equals ( packageName ) ||   appProcess.importance  !=  ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ) ;

        return  true ;
    }

    /**
     * True only for an OV-series device whose customer is Smartware.
     */
    @Deprecated
    public boolean isBatteryLifeEstimationSupported(){
        boolean isOvSerial = this.isOvSerial();
        if (isOvSerial == false)
            return false;

        if (customerName == CustomerNameEnum. Smartware)
            return true;
        return false;

    }

}
