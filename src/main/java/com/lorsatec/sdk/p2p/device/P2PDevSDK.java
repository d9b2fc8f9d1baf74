/*
 * Drives one camera session over the PPPP peer-to-peer library. ThreadConnect opens the session
 * and then watches it. ThreadRecvIOCtrl answers the device's authentication challenge and handles
 * its control replies. ThreadStartAV waits for a session key, then launches ThreadRecvAVData
 * together with the video and audio play threads. The AV receiver reads framed packets from the
 * live, playback or download channel into m_fifoVideo, m_fifoAudio or m_fifoFile for the
 * consumers. Public start and stop methods send control commands and create or join workers under
 * the object lock. Shared flags such as m_bRunning, m_bSessionKeyOk and m_bAuthRespFromDev
 * coordinate all threads, and each worker resets its own handle field to null on exit.
 */
package com.lorsatec.sdk.p2p.device;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.util.Log;

import com.syrevio.util.AESCodec;
import com.lorsatec.sdk.general.Packet;
import com.lorsatec.sdk.p2p.device.extend.AUTH_AV_IO_Proto;
import com.lorsatec.sdk.p2p.device.extend.AVFrameHead;
import com.lorsatec.sdk.p2p.device.extend.AVIOCtrlHead;
import com.lorsatec.sdk.p2p.device.extend.AVStreamIOHead;
import com.lorsatec.sdk.p2p.device.extend.Ex_AuthHead;
import com.lorsatec.sdk.p2p.device.extend.Ex_DayTime_t;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLAVStream;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLDeviceInfoResp;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLGetOnetDevInfoResp;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLPlayRecordResp;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLSensorCamDeviceInfoResp;
import com.p2p.pppp_api.PPPP_APIs;
import com.p2p.pppp_api.st_PPPP_Session;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The worker threads below are inner classes, so they read and write this object's session fields
 * directly. For each worker, its handle field is the only reference the outer methods use to stop
 * it, and a null handle is taken to mean the worker is not running.
 */
@SuppressLint("NewApi")
public class P2PDevSDK extends P2PDev
{
    /**
     * startConn tests this for null to choose between creating a new connect thread and only
     * requesting a reconnect; ThreadConnect clears it itself when its loop ends.
     */
    private ThreadConnect   m_threadConnect     = null;     // 处理P2P连接
    private ThreadStartAV   m_threadStartAV     = null;     // 线程-启动P2P音视频
    private ThreadRecvAVData m_threadRecvAVData = null; // 处理读取P2P音视频数据
    private ThreadRecvIOCtrl m_threadRecvIOCtrl = null;       // 处理读取IOCtrl命令

    protected P2PDevSDK()
    {
    }

    /**
     * Reports the live session state rather than a cached flag, so it can be false even while
     * m_bRunning is true.
     */
    @Override
    public boolean isConnected()
    {
        // A handle of -1 means no session throughout this class; a non-negative handle is still
        // probed with PPPP_Check, and only a 0 result is treated as connected.
        if (this.m_handleSession >= 0)
        {
            st_PPPP_Session SInfo = new st_PPPP_Session();
            if (0 == PPPP_APIs.PPPP_Check(this.m_handleSession, SInfo))
                return true;
            else
                return false;
        }
        return false;
    }

    @Override
    public boolean isStartAV()
    {
        return this.m_bRunning;
    }

    @Override
    public long getTotalReceiveAvData()
    {
        // totalReceiveByte counts only bytes from reads that did not time out. It belongs to the
        // current receiver, so it restarts from zero whenever a new ThreadRecvAVData replaces the
        // old one, and 0 is returned while none runs.
        if (null != m_threadRecvAVData)
        {
            return m_threadRecvAVData.totalReceiveByte;
        }
        return 0;
    }

    @Override
    public long getAvgReceiveAvDataBps()
    {
        long avg = 0;
        // avgBps is a running average that ThreadRecvAVData.run updates once per payload, giving
        // each new sample half the weight. It stays 0 until the first payload that took a
        // measurable time to read.
        if (null != m_threadRecvAVData)
        {
            avg = m_threadRecvAVData.getAvgBps();
        }
        return avg;
    }

    @Override
    public void sendIOCtrl_stopCurCam(boolean bIncludeAudio)
    {
        // Both guards make the call a silent no-op until authentication has produced a session
        // key, so callers get no indication that nothing was sent.
        if (this.m_handleSession < 0)
            return;
        if (false == this.m_bSessionKeyOk)
            return;

        Ex_IOCTRLAVStream stIOCtrlAV = null;

        // A negative m_nCurCamIndex means no camera stream is selected, so nothing is sent. The
        // index itself is never changed here, so a later sendIOCtrl_chgCamIndex to the same camera
        // is still treated as a no-op.
        if (this.m_nCurCamIndex >= 0)
        {
            stIOCtrlAV = new Ex_IOCTRLAVStream(this.m_nCurCamIndex);
            byte[] bytIOData = stIOCtrlAV.getBytes();

            // Video is stopped before audio, and successive control commands are spaced 10 ms
            // apart, the same order and spacing used by sendIOCtrl_chgCamIndex.
            sendVideoStopCommand(bytIOData, isAvCommandRetrySupported());
            try
            {
                Thread.sleep(10);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            if (bIncludeAudio)
            {
                sendAudioStopCommand(bytIOData, isAvCommandRetrySupported());
                try
                {
                    Thread.sleep(10);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
        System.out.println(" sendIOCtrl_stopCurCam, m_nCurCamIndex=" + this.m_nCurCamIndex);
    }

    @Override
    public void sendIOCtrl_chgCamIndex(int camIndexNew, boolean bIncludeAudio)
    {
        if (this.m_handleSession < 0)
            return;
        if (false == this.m_bSessionKeyOk)
            return;

        System.out.println(" sendIOCtrl_chgCamIndex, m_nCurCamIndex=" + this.m_nCurCamIndex + ",camIndexNew=" + camIndexNew);

        // Choosing the camera that is already current sends nothing at all, even when
        // bIncludeAudio would change what is streaming.
        if (this.m_nCurCamIndex == camIndexNew)
            return;

        Ex_IOCTRLAVStream stIOCtrlAV = null;

        // Example with current camera 0, new camera 1 and bIncludeAudio true: video stop(0), 10
        // ms, audio stop(0), 10 ms, video start(1), 10 ms, audio start(1). When no camera was
        // selected (negative index), only the start half runs.
        if (this.m_nCurCamIndex >= 0)
        {
            stIOCtrlAV = new Ex_IOCTRLAVStream(this.m_nCurCamIndex);
            byte[] bytIOData = stIOCtrlAV.getBytes();

            sendVideoStopCommand(bytIOData, isAvCommandRetrySupported());
            try
            {
                Thread.sleep(10);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            if (bIncludeAudio)
            {
                sendAudioStopCommand(bytIOData, isAvCommandRetrySupported());
                try
                {
                    Thread.sleep(10);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }

        // A negative camIndexNew only stops the old camera; m_nCurCamIndex then keeps the old
        // value instead of taking the negative one.
        if (camIndexNew >= 0)
        {
            // The index is stored before the start command goes out, because audioStart,
            // videoStart, stopAV and stopConn all build their commands from m_nCurCamIndex.
            this.m_nCurCamIndex = camIndexNew;
            stIOCtrlAV = new Ex_IOCTRLAVStream(camIndexNew);
            byte[] bytIOData = stIOCtrlAV.getBytes();

            sendVideoStartCommand(bytIOData, isAvCommandRetrySupported());

            if (bIncludeAudio)
            {
                try
                {
                    Thread.sleep(10);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                sendAudioStartCommand(bytIOData, isAvCommandRetrySupported());
            }
        }
        System.out.println(" sendIOCtrl_chgCamIndex, m_nCurCamIndex=" + this.m_nCurCamIndex);
    }

    @Override
    protected synchronized void waitThreadStop()
    {
        // Each stopThread of ThreadStartAV, ThreadRecvIOCtrl and ThreadRecvAVData clears that
        // thread's loop flag and joins it without a timeout, so this method blocks until each one
        // returns. Because it is synchronized, it cannot interleave with the synchronized blocks
        // in startAV, audioStart and videoStart that create workers.
        if (null != m_threadSensorCamDownload)
        {
            this.m_threadSensorCamDownload.stopThread();
            this.m_threadSensorCamDownload = null;
        }
        if (null != this.m_threadStartAV)
        {
            this.m_threadStartAV.stopThread();
            this.m_threadStartAV = null;
        }

        if (null != this.m_threadRecvIOCtrl)
        {
            this.m_threadRecvIOCtrl.stopThread();
            this.m_threadRecvIOCtrl = null;
        }

        if (null != this.m_threadRecvAVData)
        {
            this.m_threadRecvAVData.stopThread();
            this.m_threadRecvAVData = null;
        }

        if (null != this.m_threadPlayVideo)
        {
            this.m_threadPlayVideo.stopThread();
            this.m_threadPlayVideo = null;
        }

        if (null != this.m_threadPlayAudio)
        {
            this.m_threadPlayAudio.stopThread();
            this.m_threadPlayAudio = null;
        }
        if (null != this.m_threadDownload)
        {
            this.m_threadDownload.stopThread();
            this.m_threadDownload = null;
        }
    }

    @Override
    synchronized public void abnormalDisconn()
    {
        System.out.println("   abnormalDisconn() 1, DID=" + this.m_devID + ",m_handleSession=" + this.m_handleSession + ",m_bSessionKeyOk=" + this.m_bSessionKeyOk);

        // One-shot picture mode and the retry timers are cleared even when there is no session, so
        // a later startGetOnePicFromRealStream is not refused as already active.
        this.m_bGetRealPic = false;
        cancelAllRetryTimer();
        if (m_handleSession < 0)
            return;

        // Workers are joined while the handle is still open. Once their stop flags are cleared,
        // the read helpers give up after two consecutive reads that do not return 0. m_bRunning
        // stays set, so ThreadConnect, at the end of its next 5 s check, finds the handle at -1
        // and starts reconnecting.
        waitThreadStop();

        PPPP_APIs.PPPP_ForceClose(m_handleSession);
        m_handleSession = -1;

        System.out.println("   abnormalDisconn() 2, m_bSessionKeyOk=" + this.m_bSessionKeyOk);

    }

    @Override
    public void startConn(int waitTime_ms)
    {
        // Without a device ID or network the call does nothing. mWaitTime_ms delays only the first
        // PPPP_Connect of a new connect thread, because ThreadConnect resets it to 0 after waiting
        // once.
        if (isNullField(this.m_devID))
            return;
        if (false == ms_bNetworkAvailable)
            return;

        mWaitTime_ms = waitTime_ms;
        // A second call while the thread is alive only raises bManuReconnect. That cuts short a
        // pending initial wait or a reconnect back-off and clears the failure counter.
        if (null == m_threadConnect)
        {
            m_threadConnect = new ThreadConnect();
            m_threadConnect.start();
        } else
        {// already start;
            m_threadConnect.bManuReconnect = true;
        }
    }

    @Override
    public int stopConn(boolean bForceClose)
    {
        int nRet = -5000;
        // PPPP_Connect_Break is issued first, while ThreadConnect may still be inside
        // PPPP_Connect. Clearing m_bRunning right after makes ThreadConnect, ThreadRecvAVData and
        // ThreadRecvIOCtrl leave their loops.
        PPPP_APIs.PPPP_Connect_Break();
        this.m_bRunning = false;

        System.out.println(" stopConn, 1 m_nCurCamIndex=" + this.m_nCurCamIndex + ", m_bRunning=" + this.m_bRunning + ", bForceClose=" + bForceClose);

        this.m_bGetRealPic = false;
        cancelAllRetryTimer();
        // Stop commands go out only for play threads that exist, and without retry, because the
        // session is closed immediately afterwards. The method returns -5000 when there was no
        // session, otherwise the result of PPPP_Close or PPPP_ForceClose.
        if (this.m_handleSession >= 0)
        {
            Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(this.m_nCurCamIndex);
            byte[] bytIOData = stIOCtrlAV.getBytes();

            if (this.m_threadPlayAudio != null)
            {
                sendAudioStopCommand(bytIOData, false);
                try
                {
                    Thread.sleep(10);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            if (this.m_threadPlayVideo != null)
            {
                sendVideoStopCommand(bytIOData, false);
                try
                {
                    Thread.sleep(10);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            if (bForceClose)
                nRet = PPPP_APIs.PPPP_ForceClose(this.m_handleSession);
            else
                nRet = PPPP_APIs.PPPP_Close(this.m_handleSession);

            this.m_handleSession = -1;
        }

        try
        {
            // The join is capped at 50 ms, so stopConn does not wait for ThreadConnect to finish a
            // sleep. The NullPointerException catch covers ThreadConnect clearing the field itself
            // between the null check and the join.
            if (null != this.m_threadConnect && this.m_threadConnect.isAlive())
            {
                try
                {
                    this.m_threadConnect.join(50);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        } catch (NullPointerException e)
        {
        }
        this.m_threadConnect = null;

        // Unlike abnormalDisconn, remaining workers are joined only after the handle has already
        // been closed and reset to -1.
        waitThreadStop();

        System.out.println("   stopConn() end");

        return nRet;
    }

    @Override
    public void startAV(int avType, int camIndexFistStart, long playTimeUTC)
    {
        // The short form auto-starts video but not audio.
        startAV(avType, camIndexFistStart, playTimeUTC, true, false);
    }

    @Override
    public void startAV(int avType, int camIndexFistStart, long playTimeUTC, boolean videoAutoStart, boolean audioAutoStart)
    {
        System.out.println("P2PDev, startAV, camIndexFistStart=" + camIndexFistStart);
        synchronized (this)
        {
            // A start already in progress makes the call a no-op. ThreadStartAV resets
            // m_threadStartAV to null when it finishes, so a new startAV takes effect only after
            // the previous start completes or is stopped. All three fifos are emptied so frames
            // from an earlier stream are not replayed.
            if (null == this.m_threadStartAV)
            {
                m_fifoVideo.removeAll();
                m_fifoAudio.removeAll();
                m_fifoFile.removeAll();

                // Each type selects the device-to-client channel that ThreadRecvAVData will read.
                // Live view clears m_playbackUTCTime; playback and download store playTimeUTC
                // there.
                if (avType == AV_TYPE_REALAV)
                {// realtime
                    // Live view first ends one-shot picture mode, which joins that mode's receiver
                    // and video player, so ThreadStartAV creates fresh ones.
                    if (m_bGetRealPic == true)
                    {
                        this.stopGetOnePicFromRealStream();
                    }
                    System.out.println("  startAV(..), m_bGetRealPic=" + m_bGetRealPic);

                    m_nCurCamIndex = camIndexFistStart;
                    m_nAVDataChannel = CHANNEL_AVDATA_DtoC;
                    m_playbackUTCTime = 0;
                } else if (avType == AV_TYPE_PLAYBACK)
                {// playback
                    m_nCurCamIndex = camIndexFistStart;
                    m_nAVDataChannel = CHANNEL_PLAYBACK_DtoC;
                    m_playbackUTCTime = playTimeUTC;
                } else if (avType == AV_TYPE_DOWNLOAD)
                {// download
                    m_nCurCamIndex = camIndexFistStart;
                    m_nAVDataChannel = CHANNEL_DOWNLOAD_DtoC;
                    m_playbackUTCTime = playTimeUTC;
                } else
                {
                    // An unknown avType returns with the fifos already cleared and no start thread
                    // created.
                    return;
                }

                this.m_threadStartAV = new ThreadStartAV(videoAutoStart, audioAutoStart);
                this.m_threadStartAV.start();
            }
        }
    }

    @Override
    public int stopAV()
    {
        // Returns -5000 when there is no session or when neither play thread existed; otherwise it
        // returns the result of the last stop command sent, which is audio's when both players
        // exist.
        this.m_bPlaybackPause = false;
        int nRet = -5000;
        if (this.m_handleSession < 0)
            return nRet;

        // Loop flags are cleared before any command, so the workers stop consuming while the stop
        // commands are in flight; the threads are then joined under the lock below.
        if (this.m_threadPlayAudio != null)
            this.m_threadPlayAudio.bPlaying = false;
        if (this.m_threadPlayVideo != null)
            this.m_threadPlayVideo.bPlaying = false;

        if (this.m_threadRecvAVData != null)
            this.m_threadRecvAVData.bRecving = false;
        if (this.m_threadDownload != null)
            this.m_threadDownload.bDownloading = false;

        // For playback, the device is told to stop playing the record before the stream stop
        // commands go out.
        if (this.m_nAVDataChannel == CHANNEL_PLAYBACK_DtoC)
        {
            int n = sendIOCtrl_playback(AUTH_AV_IO_Proto.IOCTRL_RECORD_PLAY_STOP);
            System.out.println("ThreadStartAV: playback stop, sendIOCtrl_playback(...)=" + n);
        }

        Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(this.m_nCurCamIndex);
        byte[] bytIOData = stIOCtrlAV.getBytes();

        if (this.m_threadPlayVideo != null)
            nRet = sendVideoStopCommand(bytIOData, isAvCommandRetrySupported());
        // The video and audio stop commands are only 4 ms apart here, compared with 10 ms in the
        // camera-switch methods.
        try
        {
            Thread.sleep(4);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        if (this.m_threadPlayAudio != null)
            nRet = sendAudioStopCommand(bytIOData, isAvCommandRetrySupported());

        // The fifos are emptied only after every producer and consumer listed here has been
        // joined, so no late frame is queued into them after stopAV returns.
        synchronized (this) // must synchronized
        {
            // Stop all object;
            if (null != this.m_threadSensorCamDownload)
            {
                this.m_threadSensorCamDownload.stopThread();
                this.m_threadSensorCamDownload = null;
            }

            if (null != this.m_threadStartAV)
            {
                this.m_threadStartAV.stopThread();
                this.m_threadStartAV = null;
            }

            if (null != this.m_threadRecvAVData)
            {
                this.m_threadRecvAVData.stopThread();
                this.m_threadRecvAVData = null;
            }

            if (this.m_threadDownload != null)
            {
                this.m_threadDownload.stopThread();
                this.m_threadDownload = null;
            }

            if (null != this.m_threadPlayVideo)
            {
                this.m_threadPlayVideo.stopThread();
                this.m_threadPlayVideo = null;
            }

            if (null != this.m_threadPlayAudio)
            {
                this.m_threadPlayAudio.stopThread();
                this.m_threadPlayAudio = null;
            }

            m_fifoVideo.removeAll();
            m_fifoAudio.removeAll();
            m_fifoFile.removeAll();
        }

        return nRet;
    }

    @Override
    public void manuel_stopDownload(boolean manual_cancel)
    {
        int nRet = -1;

        // The cancel command is sent only for a user-initiated stop on non-OV serial devices. When
        // the device itself reports download end or cancel, myDoIOCtrl calls this with false, so
        // nothing is sent back.
        if (manual_cancel && this.isOvSerial() == false)
        {
            nRet = sendIOCtrl_download(AUTH_AV_IO_Proto.IOCTRL_RECORD_DOWNLOAD_CANCEL);
            System.out.println("ThreadDownload: Download stop, sendIOCtrl_download(download cancel)=" + nRet);
        }
        // Any pending downloadTimeout runnable posted on handler is dropped, so it cannot fire
        // after the download has ended.
        handler.removeCallbacks(downloadTimeout);
        if (this.m_threadRecvAVData != null)
            this.m_threadRecvAVData.bRecving = false;
        if (this.m_threadDownload != null)
            this.m_threadDownload.bDownloading = false;
        if (this.m_threadSensorCamDownload != null)
            this.m_threadSensorCamDownload.bDownloading = false;

        System.out.println(this.getDev_id1() + ": stopDownload, m_handleSession=" + this.m_handleSession + "Manual Cancel=" + manual_cancel);

        // This joins the sensor-cam download, start, AV receiver and download threads, but never
        // ThreadRecvIOCtrl. That matters because myDoIOCtrl calls this method on the
        // ThreadRecvIOCtrl thread, which would otherwise join itself and never return.
        synchronized (this) // must synchronized
        {
            // Stop all object;
            if (null != this.m_threadSensorCamDownload)
            {
                this.m_threadSensorCamDownload.stopThread();
                this.m_threadSensorCamDownload = null;
            }

            if (null != this.m_threadStartAV)
            {
                this.m_threadStartAV.stopThread();
                this.m_threadStartAV = null;
            }
            if (null != this.m_threadRecvAVData)
            {
                this.m_threadRecvAVData.stopThread();
                this.m_threadRecvAVData = null;
            }

            if (this.m_threadDownload != null)
            {
                this.m_threadDownload.stopThread();
                this.m_threadDownload = null;
            }
            // Only the file fifo is emptied; video and audio queues are left for the players.
            m_fifoFile.removeAll();
        }
    }

    @Override
    public int audioStart()
    {
        // Returns -5000 without a session or network, otherwise the result of the audio start
        // command.
        int nRet = -5000;
        if (this.m_handleSession < 0)
            return nRet;
        if (false == ms_bNetworkAvailable)
            return nRet;

        synchronized (this)
        {
            // The fifo is emptied and the player is created before the start command goes out, so
            // the first packets the receiver queues already have a consumer; an existing player is
            // kept and reused.
            this.m_fifoAudio.removeAll();
            if (null == this.m_threadPlayAudio)
            {
                this.m_threadPlayAudio = new ThreadPlayAudio();
                this.m_threadPlayAudio.start();
            }
        }

        Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(this.m_nCurCamIndex);
        byte[] bytIOData = stIOCtrlAV.getBytes();
        nRet = sendAudioStartCommand(bytIOData, isAvCommandRetrySupported());

        return nRet;
    }

    @Override
    public int audioStop()
    {
        int nRet = -5000;
        if (this.m_handleSession < 0)
            return nRet;

        // Same order as stopAV: clear the play flag, send the stop command, join the player under
        // the lock, then discard queued audio.
        if (this.m_threadPlayAudio != null)
            this.m_threadPlayAudio.bPlaying = false;

        Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(this.m_nCurCamIndex);
        byte[] bytIOData = stIOCtrlAV.getBytes();
        nRet = sendAudioStopCommand(bytIOData, isAvCommandRetrySupported());

        synchronized (this) // must synchronized
        {
            if (null != this.m_threadPlayAudio)
            {
                this.m_threadPlayAudio.stopThread();
                this.m_threadPlayAudio = null;
            }
        }

        // The fifo is cleared after the join, so audio queued while the player was shutting down
        // is dropped.
        m_fifoAudio.removeAll();
        return nRet;
    }

    @Override
    public int videoStart()
    {
        int nRet = -5000;
        if (this.m_handleSession < 0)
            return nRet;
        if (false == ms_bNetworkAvailable)
            return nRet;

        synchronized (this)
        {
            // Mirrors audioStart: an empty video fifo and a running player exist before the device
            // is asked to send video.
            this.m_fifoVideo.removeAll();
            if (null == this.m_threadPlayVideo)
            {
                this.m_threadPlayVideo = new ThreadPlayVideo();
                this.m_threadPlayVideo.start();
            }
        }

        Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(this.m_nCurCamIndex);
        byte[] bytIOData = stIOCtrlAV.getBytes();
        nRet = sendVideoStartCommand(bytIOData, isAvCommandRetrySupported());

        return nRet;
    }

    @Override
    public int videoStop()
    {
        int nRet = -5000;
        if (this.m_handleSession < 0)
            return nRet;

        // Same order as audioStop: clear the play flag, send the stop command, join the player
        // under the lock, then discard queued video.
        if (this.m_threadPlayVideo != null)
            this.m_threadPlayVideo.bPlaying = false;

        Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(this.m_nCurCamIndex);
        byte[] bytIOData = stIOCtrlAV.getBytes();
        nRet = sendVideoStopCommand(bytIOData, isAvCommandRetrySupported());

        synchronized (this) // must synchronized
        {
            if (null != this.m_threadPlayVideo)
            {
                this.m_threadPlayVideo.stopThread();
                this.m_threadPlayVideo = null;
            }
        }

        m_fifoVideo.removeAll();
        return nRet;
    }

    @Override
    public synchronized int intercomStart()
    {
        // Returns -5000 without a session or network, or when an intercom thread already exists;
        // otherwise it returns the result of the speaker start command.
        int nRet = -5000;
        if (this.m_handleSession < 0)
            return nRet;
        if (false == ms_bNetworkAvailable)
            return nRet;

        // Polls in 10 ms steps, holding the object lock, until a previous intercom thread is no
        // longer ending. Every other synchronized method of this object is blocked meanwhile, and
        // the loop depends on that thread clearing its ending flag.
        while (this.m_threadIntercom != null && this.m_threadIntercom.ending)
        {
            try
            {
                Thread.sleep(10);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        // Only one intercom thread is allowed at a time. If one is already active, nothing is sent
        // and -5000 is returned.
        if (null == this.m_threadIntercom)
        {
            Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(this.m_nCurCamIndex);
            byte[] bytIOData = stIOCtrlAV.getBytes();

            synchronized (this)
            {
                // The thread object exists before the speaker start command is sent, but is
                // started here only for devices whose command type is not COMMAND_TYPE_OV788. For
                // OV788, the SPEAKER_START_RESP case in myDoIOCtrl calls intercomThreadStart().
                this.m_threadIntercom = new ThreadIntercom();
            }

            nRet = sendIOCtrl(this.m_handleSession, AUTH_AV_IO_Proto.IOCTRL_TYPE_SPEAKER_START, bytIOData, bytIOData.length, AUTH_AV_IO_Proto.SIO_TYPE_IOCTRL);
            if (nRet >= 0)
            {
                // newer command type starts the intercom thread on the device response
                if (getCommandType(this.getDev_id1()) != COMMAND_TYPE_OV788)
                {
                    synchronized (this)
                    {
                        this.m_threadIntercom.start();
                    }
                }
            } else
            {
                // A failed send (negative result) discards the unstarted thread object, so the
                // next intercomStart can try again.
                synchronized (this)
                {
                    this.m_threadIntercom = null;
                }
            }
        }

        return nRet;
    }

    @Override
    public int startGetOnePicFromRealStream()
    {

        String strTip = String.format("  startGetOnePicFromRealStream, 1, m_bGetRealPic=%b, m_handleSession=%d, m_bSessionKeyOk=%b, getDevMode()=%d",
                m_bGetRealPic, this.m_handleSession, this.m_bSessionKeyOk,
                this.mParam.getModel());
        System.out.println(strTip);

        // Models 0, 1 and 2 never use the one-shot path and get -1, the same code as already
        // active or too soon after a stop. -2 means no authenticated session or a failed send, and
        // 0 means the one-shot stream started.
        if (this.mParam.getModel() == 1
                || this.mParam.getModel() == 2
                || this.mParam.getModel() == 0)
        {
            return -1;
        }

        if (m_bGetRealPic == true)
        {
            return -1;
        }
        if (this.m_handleSession < 0 || this.m_bSessionKeyOk == false)
        {
            return -2;// must after session key is ok
        }

        // At least 1000 ms must have passed since lastVideoStopTime. For example, a stop 400 ms
        // ago returns -1 and the caller must retry later, whereas ThreadStartAV sleeps out the
        // remainder instead.
        long elapsedTime = SystemClock.uptimeMillis() - lastVideoStopTime;
        if (elapsedTime < 1000)
        {
            return -1;
        }

        // The one-shot path always uses camera 0, whatever m_nCurCamIndex held before.
        Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(0);
        byte[] bytIOData = stIOCtrlAV.getBytes();
        // videoStartResp is cleared so that only a reply to this request, which the
        // VIDEO_START_RESP case of myDoIOCtrl sets to true, marks it as acknowledged.
        this.videoStartResp = false;

        int nRet = sendVideoStartCommand(bytIOData, isAvCommandRetrySupported());
        if (nRet < 0)
        {
            return -2;// send cmd failed
        }

        // Stream state is changed only after the send succeeded, and the live channel is selected
        // so the receiver reads live data.
        m_nCurCamIndex = 0;
        m_nAVDataChannel = CHANNEL_AVDATA_DtoC;
        m_playbackUTCTime = 0;


        // The flag is raised before the receiver starts. ThreadRecvAVData.run therefore stops
        // after the first video frame whose frame-head flag is 0, and on exit leaves the play
        // threads' flags alone.
        m_bGetRealPic = true;
        synchronized (this)
        {
            if (null == this.m_threadRecvAVData)
            {
                m_threadRecvAVData = new ThreadRecvAVData();
                m_threadRecvAVData.start();
            }
            if (null == this.m_threadPlayVideo)
            {
                this.m_threadPlayVideo = new ThreadPlayVideo();
                this.m_threadPlayVideo.start();
            }
        }

        System.out.println("  startGetOnePicFromRealStream, 2");
        return 0;
    }

    /**
     * With useNewThread set, the stop, which joins the receiver and video player, runs on a new
     * thread so the caller returns at once. The caller then cannot tell when m_bGetRealPic becomes
     * false.
     */
    public void stopGetOnePicFromRealStream(boolean useNewThread)
    {
        if (useNewThread == true)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    stopGetOnePicFromRealStream();
                }
            }).start();

        } else
        {
            stopGetOnePicFromRealStream();
        }

    }

    @Override
    public void stopGetOnePicFromRealStream()
    {
        System.out.println("  stopGetOnePicFromRealStream, 1");
        // Outside one-shot mode this returns at once, so it never tears down threads that startAV
        // created.
        if (this.m_bGetRealPic == false)
            return;

        if (this.m_threadRecvAVData != null)
            this.m_threadRecvAVData.bRecving = false;
        if (this.m_threadPlayVideo != null)
            this.m_threadPlayVideo.bPlaying = false;

        Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(0);
        byte[] bytIOData = stIOCtrlAV.getBytes();

        // The stop command needs an authenticated session, but the threads are joined and the
        // video fifo is cleared regardless.
        if (this.m_handleSession >= 0 && this.m_bSessionKeyOk)// must after session key is ok
            sendVideoStopCommand(bytIOData, isAvCommandRetrySupported());

        synchronized (this) // must synchronized
        {
            if (null != this.m_threadRecvAVData)
            {
                this.m_threadRecvAVData.stopThread();
                this.m_threadRecvAVData = null;
            }
            if (null != this.m_threadPlayVideo)
            {
                this.m_threadPlayVideo.stopThread();
                this.m_threadPlayVideo = null;
            }

            m_fifoVideo.removeAll();
        }

        // The flag is cleared only after the joins, so startGetOnePicFromRealStream keeps
        // returning -1 until teardown is complete.
        this.m_bGetRealPic = false;
        System.out.println("  stopGetOnePicFromRealStream, 2");
    }

    class ThreadConnect extends Thread
    {
        /**
         * Base back-off in 250 ms units: the reconnect wait runs nTIME_COUNT*10 sleeps of 25 ms,
         * so 10 gives 2.5 s and 40 gives 10 s.
         */
        private static final int TIMEOUT = 10;
        /**
         * Set by startConn from another thread. It ends the current wait early and resets the
         * failure count so the next attempt starts the short back-off cycle again.
         */
        public volatile boolean bManuReconnect = false;

        @Override
        public void run()
        {
            super.run();
            int nCountConnect = 0;
            int ii = 0;
            int nTIME_COUNT = TIMEOUT;

            // m_bRunning is raised by the connect thread itself. stopConn clears it, and every
            // loop below, plus both receivers, exits on seeing it false.
            P2PDevSDK.this.m_bRunning = true;

            // A positive Android thread priority is lower than the default, so connection
            // housekeeping yields to playback threads.
            android.os.Process.setThreadPriority(10);
            while (true)
            {
                // While a handle exists the thread only watches: it sleeps about 5 s in 25 ms
                // slices, checking m_bRunning each slice so a stop is noticed within 25 ms.
                if (P2PDevSDK.this.m_handleSession >= 0) // Already connected;
                {
                    // check the session every 5 seconds
                    for (ii = 0; ii < 200; ii++) // 200*25=5000
                    {
                        if (P2PDevSDK.this.m_bRunning == false)
                            break;
                        try
                        {
                            Thread.sleep(25);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    // Each 5 s check made while the app is in the background adds one. With
                    // disconnectTimeInSec of 60, the twelfth check, about a minute in, triggers
                    // stopConn(true). stopConn runs on a separate thread because it clears
                    // m_bRunning and joins this thread; this loop then exits at the m_bRunning
                    // test below.
                    if (!P2PDevSDK.this.isAppOnForeground())
                    {
                        P2PDevSDK.this.backgroundCount++;
                        if (P2PDevSDK.this.backgroundCount >= disconnectTimeInSec / 5)
                        {
                            P2PDevSDK.this.backgroundCount = 0;
                            new Thread(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    stopConn(true);
                                }
                            }).start();

                        }
                    } else
                    {
                        P2PDevSDK.this.backgroundCount = 0;
                    }
                    // The loop ends when stopping, or when the device answered authentication
                    // without producing a key, as myDoAuth does on AUTH_TYPE_FAILED. The loop
                    // never calls PPPP_Check itself; it reconnects once m_handleSession has been
                    // reset to a negative value, as abnormalDisconn does.
                    if (P2PDevSDK.this.m_bRunning == false || (P2PDevSDK.this.m_bAuthRespFromDev && false == P2PDevSDK.this.m_bSessionKeyOk))
                    {// Exit or Auth fail;
                        break;
                    }
                    continue;
                } else
                {
                    // Each attempt reports CONNECTING and clears the session key and auth flags,
                    // so ThreadStartAV and the command guards wait for fresh authentication on the
                    // new session.
                    P2PDevSDK.this.m_nConnInfo = CONN_INFO_CONNECTING;
                    updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, 0, 0);

                    // reset flag;
                    Arrays.fill(P2PDevSDK.this.m_bytSessionKey, (byte) 0x00);
                    P2PDevSDK.this.m_bSessionKeyOk = false;
                    P2PDevSDK.this.m_bAuthRespFromDev = false;

                    if (P2PDevSDK.this.m_bRunning == false)
                        break;

                    // The initial delay is slept in 25 ms slices so a stop or a manual reconnect
                    // interrupts it. For example, with 60 ms the slices are 25, 25 and 10 ms,
                    // after which spentTime reaches 75 and the loop ends.
                    if (P2PDevSDK.this.mWaitTime_ms > 0)
                    {
                        try
                        {
                            int spentTime = 0;
                            while (P2PDevSDK.this.m_bRunning && !bManuReconnect)
                            {
                                int time = (P2PDevSDK.this.mWaitTime_ms - spentTime);
                                if (time > 25)
                                {
                                    Thread.sleep(25);
                                } else if (time > 0)
                                {
                                    Thread.sleep(time);
                                }

                                spentTime = spentTime + 25;
                                if (spentTime >= P2PDevSDK.this.mWaitTime_ms)
                                {
                                    break;
                                }
                            }
                            // A manual reconnect restarts the outer loop with nCountConnect
                            // cleared. Because mWaitTime_ms is still set at that point, the
                            // initial wait then begins again from zero.
                            if (bManuReconnect)
                            {
                                bManuReconnect = false;
                                nCountConnect = 0;
                                continue;
                            } else
                            {
                                // Once waited out, the delay is cleared, so later reconnect
                                // attempts use only the back-off below.
                                P2PDevSDK.this.mWaitTime_ms = 0;
                            }

                        } catch (InterruptedException e2)
                        {
                            e2.printStackTrace();
                        }

                    }

                    if (P2PDevSDK.this.m_bRunning == false)
                        break;

                    // Connect device;
                    P2PDevSDK.this.m_handleSession = PPPP_APIs.PPPP_Connect(P2PDevSDK.this.m_devID, (byte) 1, 0);


                    // Must after PPPP_Connect() and before PPPP_Close();
                    if (P2PDevSDK.this.m_bRunning == false)
                        break;

                    // nCountConnect counts failed attempts since the last success, manual
                    // reconnect, or switch to the long back-off.
                    nCountConnect++;
                    if (P2PDevSDK.this.m_handleSession < 0)
                    {
                        boolean bBreak = false;
                        // add code to treat abnormal status;
                        if (P2PDevSDK.this.m_handleSession == -4
                                || P2PDevSDK.this.m_handleSession == -8)
                        {
                            // Handles -4 and -8 are reported as a wrong device ID and end the
                            // thread instead of retrying; every other negative handle is a
                            // retryable CONNECT_FAIL.
                            P2PDevSDK.this.m_nConnInfo = CONN_INFO_CONNECT_WRONG_DID;
                            bBreak = true;
                        } else
                        {
                            P2PDevSDK.this.m_nConnInfo = CONN_INFO_CONNECT_FAIL;
                        }
                        updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, P2PDevSDK.this.m_handleSession, 0);

                        if (P2PDevSDK.this.m_bRunning == false || bBreak)
                            break;
                        // Attempts 1 and 2 wait 2.5 s, attempt 3 waits 10 s and resets the
                        // counter, so failures cycle 2.5 s, 2.5 s, 10 s, 2.5 s, and so on.
                        if (nCountConnect >= 3)
                        {// longer reconnect interval after 3 failed attempts
                            nTIME_COUNT = TIMEOUT * 4;
                            nCountConnect = 0;
                        } else
                        {
                            nTIME_COUNT = TIMEOUT;
                        }

                        // wait before reconnecting;
                        for (ii = 0; ii < (nTIME_COUNT*10); ii++)
                        {
                            if (P2PDevSDK.this.m_bRunning == false)
                                break;

                            // A manual reconnect ends the back-off early and clears the failure
                            // count.
                            if (bManuReconnect)
                            {
                                bManuReconnect = false;
                                nCountConnect = 0;
                                break;
                            }

                            try
                            {
                                Thread.sleep(25);
                            } catch (InterruptedException e1)
                            {
                                e1.printStackTrace();
                            }
                        }

                        if (P2PDevSDK.this.m_bRunning == false)
                            break;

                        continue;
                    }

                    // Connected;
                    nCountConnect = 0;
                    // A successful connect restores the short back-off for any later failure.
                    nTIME_COUNT = TIMEOUT;

                    // The session mode is read once per connect; if PPPP_Check fails, m_nConnMode
                    // keeps its previous value.
                    st_PPPP_Session SInfo = new st_PPPP_Session();
                    if (0 == PPPP_APIs.PPPP_Check(P2PDevSDK.this.m_handleSession, SInfo))
                    {
                        P2PDevSDK.this.m_nConnMode = SInfo.getMode();
                    }

                    if (P2PDevSDK.this.m_bRunning == false)
                        break;

                    // One control receiver is started per session. Authentication then proceeds on
                    // that thread through myDoAuth, and ThreadStartAV waits for its outcome.
                    synchronized (this)
                    {
                        if (null == P2PDevSDK.this.m_threadRecvIOCtrl)
                        {
                            P2PDevSDK.this.m_threadRecvIOCtrl = P2PDevSDK.this.new ThreadRecvIOCtrl();
                            P2PDevSDK.this.m_threadRecvIOCtrl.start();
                        }
                    }

                    // Sensor-cam devices get a control message right after connecting, without
                    // waiting for authentication to finish.
                    if (P2PDevSDK.this.isOvSerial())
                    {
                        Log.d("JswP2PDev", "Send sensor cam request");
                        P2PDevSDK.this.sendIOCtrl(P2PDevSDK.this.m_handleSession, 0, null, 0, 6);
                    }
                    // Returning to the top drops into the watch branch, since the handle is now
                    // non-negative.
                    continue;
                }
            }//外层while(true)

            // Clearing the field lets a later startConn create a new connect thread.
            P2PDevSDK.this.m_threadConnect = null;
        }
    }

    class ThreadStartAV extends Thread
    {
        /**
         * Only the wait loop in run tests this flag; clearing it does not skip the start steps
         * that follow the loop.
         */
        volatile boolean bStarting = false;
        /**
         * videoAutoStart and audioAutoStart decide whether the start commands are sent once the
         * key is ready; the worker threads are created either way.
         */
        boolean videoAutoStart = false;
        boolean audioAutoStart = false;

        public ThreadStartAV(boolean videoAutoStart, boolean audioAutoStart)
        {
            this.videoAutoStart = videoAutoStart;
            this.audioAutoStart = audioAutoStart;
        }

        @Override
        public void run()
        {
            super.run();

            this.bStarting = true;
            System.out.println("----ThreadStartAV going...");

            int nRet = -1;
            // Counts 10 ms sleeps, so the wait for an authentication answer is capped at 1000 × 10
            // ms = 10 s.
            int nCount_10ms = 0; // 10s
            while (this.bStarting)
            {
                if (false == ms_bNetworkAvailable)
                {
                    updateAVListenerInfo(CONN_INFO_NO_NETWORK, 0, 0);
                    break;
                }
                // Any authentication answer ends the wait, a successful one or AUTH_TYPE_FAILED.
                if (P2PDevSDK.this.m_bAuthRespFromDev)
                    break;

                // With no session and a connect state above CONNECTING up to and including
                // CONNECT_FAIL, the failure is forwarded to the listener and the wait ends early.
                // This relies on the numeric order of those constants.
                if ((P2PDevSDK.this.m_handleSession < 0) && (P2PDevSDK.this.m_nConnInfo > CONN_INFO_CONNECTING) && (P2PDevSDK.this.m_nConnInfo <= CONN_INFO_CONNECT_FAIL))
                {
                    updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, 0, 0);
                    break;
                }

                try
                {
                    Thread.sleep(10);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                nCount_10ms++;
                if (nCount_10ms >= 1000)
                    break;
            }

            // Without a key, the listener is told CONNECTING while a handle exists and
            // CONNECT_FAIL otherwise. This also covers the failed-password case, where myDoAuth
            // had already reported WRONG_PWD.
            if (P2PDevSDK.this.m_bSessionKeyOk == false)
            {
                if (P2PDevSDK.this.m_handleSession >= 0)
                    P2PDevSDK.this.m_nConnInfo = CONN_INFO_CONNECTING;
                else
                    P2PDevSDK.this.m_nConnInfo = CONN_INFO_CONNECT_FAIL;
                updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, 0, 0);
            } else
            {// SessionKeyOK == true

                synchronized (this)
                {
                    // The receiver is always started, but the play threads are skipped for the
                    // download channel, whose data goes to m_fifoFile instead.
                    if (null == P2PDevSDK.this.m_threadRecvAVData)
                    {
                        P2PDevSDK.this.m_threadRecvAVData = P2PDevSDK.this.new ThreadRecvAVData();
                        P2PDevSDK.this.m_threadRecvAVData.start();
                    }
                    if ((null == P2PDevSDK.this.m_threadPlayVideo) && (CHANNEL_DOWNLOAD_DtoC != P2PDevSDK.this.m_nAVDataChannel))
                    {
                        P2PDevSDK.this.m_fifoVideo.removeAll();
                        P2PDevSDK.this.m_threadPlayVideo = P2PDevSDK.this.new ThreadPlayVideo();
                        P2PDevSDK.this.m_threadPlayVideo.start();
                    }
                    if ((null == P2PDevSDK.this.m_threadPlayAudio) && (CHANNEL_DOWNLOAD_DtoC != P2PDevSDK.this.m_nAVDataChannel))
                    {
                        P2PDevSDK.this.m_fifoAudio.removeAll();
                        P2PDevSDK.this.m_threadPlayAudio = P2PDevSDK.this.new ThreadPlayAudio();
                        P2PDevSDK.this.m_threadPlayAudio.start();

                    }
                }

                // Stream start commands are always sent for live view; for playback and download
                // they are sent only when the model is neither 4 nor 10.
                if ((CHANNEL_AVDATA_DtoC == P2PDevSDK.this.m_nAVDataChannel) || ((P2PDevSDK.this.mParam.getModel() != 4)
                        && (P2PDevSDK.this.mParam.getModel() != 10)))
                {
                    Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(P2PDevSDK.this.m_nCurCamIndex);
                    byte[] bytIOData = stIOCtrlAV.getBytes();

                    if (this.videoAutoStart)
                    {
                        // Video start keeps at least 1 s after the last video stop. For example, a
                        // stop 300 ms ago makes this thread sleep 700 ms first.
                        long elapsedTime = SystemClock.uptimeMillis() - lastVideoStopTime;
                        if (elapsedTime < 1000)
                        {
                            try
                            {
                                Thread.sleep(1000 - elapsedTime);
                            } catch (InterruptedException e1)
                            {
                                e1.printStackTrace();
                            }
                        }
                        nRet = sendVideoStartCommand(bytIOData, isAvCommandRetrySupported());
                        // A failed video start is reported as CONNECT_FAIL, with the library's
                        // error code as the second listener value.
                        if (nRet < 0)
                        {
                            P2PDevSDK.this.m_nConnInfo = CONN_INFO_CONNECT_FAIL;
                            updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, nRet, 0);
                        }
                    }

                    // Audio is requested only when both the sound setting and the caller ask for
                    // it, 10 ms after the video command.
                    if ((P2PDevSDK.this.m_SoundOn) && this.audioAutoStart)
                    {
                        try
                        {
                            Thread.sleep(10);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        nRet = sendAudioStartCommand(bytIOData, isAvCommandRetrySupported());
                    }
                }

                // Record play or download start follows the stream commands, so the receiver and
                // players are already running when data arrives.
                if (CHANNEL_PLAYBACK_DtoC == P2PDevSDK.this.m_nAVDataChannel)
                {
                    P2PDevSDK.this.sendIOCtrl_playback(AUTH_AV_IO_Proto.IOCTRL_RECORD_PLAY_START);
                }
                if (CHANNEL_DOWNLOAD_DtoC == P2PDevSDK.this.m_nAVDataChannel)
                {
                    int n = P2PDevSDK.this.sendIOCtrl_download(AUTH_AV_IO_Proto.IOCTRL_RECORD_DOWNLOAD_START);
                    System.out.println("ThreadStartAV: sendIOCtrl_playback(download start)=" + n);
                }
            }

            System.out.println("===ThreadStartAV exit.");
            // Clearing its own field lets startAV create a new start thread.
            P2PDevSDK.this.m_threadStartAV = null;
        }

        /**
         * Clearing bStarting only ends the wait loop. run still performs the steps after it,
         * including the possible 1 s sleep and thread creation, so join returns only once those
         * are done.
         */
        public void stopThread()
        {
            this.bStarting = false;

            try
            {
                if (isAlive())
                {
                    try
                    {
                        join();
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                System.out.println(" ThreadStartAV, 2, stopThread()");
            } catch (NullPointerException e)
            {
            }
        }
    }

    /****************** Receive AV Data Thread ********************/
    class ThreadRecvAVData extends Thread
    {
        /**
         * totalReceiveByte is summed in readDataFromRemote from every read that did not time out,
         * whatever stream type the read belongs to.
         */
        protected long totalReceiveByte = 0;
        /**
         * nExitTick0 is reset by stopThread and used only to time how long the loop keeps running
         * after a stop was requested.
         */
        long nExitTick0 = System.currentTimeMillis();
        volatile boolean bRecving = true;
        protected long avgBps = 0;

        /**
         * pAVData first receives the 4-byte stream head and then the payload over it; pAVDataTmp
         * is scratch space for each PPPP_Read before its bytes are copied across.
         */
        byte[] pAVData = new byte[MAX_SIZE_BUF];
        byte[] pAVDataTmp = new byte[MAX_SIZE_BUF];
        /**
         * arrReadTmp is the in/out length for PPPP_Read: the bytes requested going in, the bytes
         * actually read coming out.
         */
        int[] arrReadTmp = new int[1];
        /**
         * nRecvSize is also passed in as DataSize, so readDataFromRemote can signal through it: -1
         * means playback end and -2 means the thread was stopped.
         */
        int[] nRecvSize = new int[1];
        int nCurStreamIOType = 0;
        int nRet = 0;
        AVStreamIOHead pStreamIOHead = new AVStreamIOHead();

        /**
         * Reads up to DataSize[0] bytes into DataBuf and returns the last PPPP_Read result. Only
         * timeouts (-3) while receiving, or non-zero results while stopping, make it read again;
         * any other result ends it after one read.
         */
        int readDataFromRemote(int SessionHandle, byte Channel, byte[] DataBuf, int[] DataSize, int TimeOut_ms)
        {
            int nRet = -1;
            int nTotalRead = 0;
            int nExitLiveviewCount = 0;
            int nOfflinePicCount = 0;
            int nPlaybackEndCount = 0;

            while (nTotalRead < DataSize[0])
            {
                arrReadTmp[0] = DataSize[0] - nTotalRead;
                nRet = PPPP_APIs.PPPP_Read(SessionHandle, Channel, pAVDataTmp, arrReadTmp, TimeOut_ms);

                // If the bytes read would overrun DataBuf, the copy throws and the raw read result
                // is returned, so the payload is never processed.
                try
                {
                    System.arraycopy(pAVDataTmp, 0, DataBuf, nTotalRead, arrReadTmp[0]);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    Log.e("read AV data", "out of buffer size");
                    return nRet;
                }

                nTotalRead += arrReadTmp[0];

                if (this.bRecving)
                {// do not exit
                    if (nRet == -3)
                    {// read timeout
                        // Once the playback-end flag is set, timeouts are counted. The fourth
                        // consecutive 500 ms timeout, about 2 s of silence, sets the size to -1 so
                        // run stops.
                        if (P2PDevSDK.this.m_bPlaybackEnd)
                        {
                            if (nPlaybackEndCount >= 3)
                            {
                                System.out.println("ThreadAVData.run()] readDataFromRemote timeout");
                                nPlaybackEndCount = 0;

                                System.out.println(" playback OM_IOCTRL_RECORD_PLAY_END");
                                nRecvSize[0] = -1;

                                break;
                            } else
                            {
                                nPlaybackEndCount++;
                            }
                        }

                        if (P2PDevSDK.this.m_nAVDataChannel == CHANNEL_AVDATA_DtoC)
                        {
                            if (nOfflinePicCount >= 10)
                            {
                                nOfflinePicCount = 0;
                            }
                            nOfflinePicCount++;
                            continue;
                        }
                        continue;
                    } else
                    {// recv data;
                        // Bytes count toward the total only on a successful read, and a read
                        // resets the playback-end counter, so the 2 s of silence must be
                        // uninterrupted.
                        ThreadRecvAVData.this.totalReceiveByte += arrReadTmp[0];
                        nPlaybackEndCount = 0;
                        nOfflinePicCount = 0;
                    }
                } else
                {// Exit thread;
                    // When stopping, a 0 result resets the count and any other result adds one.
                    // Two consecutive non-zero results force -3 and size -2, which makes run skip
                    // processing and leave the loop.
                    if (nRet == 0)
                        nExitLiveviewCount = 0;
                    else
                        nExitLiveviewCount++;
                    if (nExitLiveviewCount < 2)
                        continue;
                    nRet = -3;
                    nRecvSize[0] = -2;
                    break;
                }

                // A successful read ends the loop after a single call, so the caller gets whatever
                // bytes PPPP_Read reported, even if fewer than requested.
                break;
            }
            return nRet;
        }

        private long getAvgBps()
        {
            return avgBps;
        }

        /**
         * Byte counters and start times for the per-second audio and video rate log; a clock of 0
         * means no sample has been taken yet.
         */
        long audioDataCount = 0;
        long lastAudioClock = 0;
        long videoDataCount = 0;
        long lastVideoClock = 0;

        @Override
        public void run()
        {
            super.run();

            System.out.println("----ThreadRecvAVData going...");

            AVFrameHead stFrameHead = new AVFrameHead();

            // A negative Android priority runs this reader ahead of default-priority threads, so
            // incoming data is drained promptly.
            android.os.Process.setThreadPriority(-8);

            while (P2PDevSDK.this.m_bRunning && this.bRecving)
            {
                // In playback, reading pauses 45 ms at a time while 70 or more video frames are
                // queued. Reading less lets the player catch up instead of the fifo growing.
                if ((P2PDevSDK.this.m_nAVDataChannel == CHANNEL_PLAYBACK_DtoC) && (P2PDevSDK.this.m_fifoVideo.getNum() >= 70))
                {
                    try
                    {
                        Thread.sleep(45);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    continue;
                }

                // read the stream head first
                nRecvSize[0] = 4;
                // Each packet is a 4-byte stream head followed by its payload, both read from the
                // current data channel with a 500 ms timeout per read.
                nRet = readDataFromRemote(m_handleSession, P2PDevSDK.this.m_nAVDataChannel, pAVData, nRecvSize, 500);

                // -1 in the size slot comes only from the playback-end timeout rule in
                // readDataFromRemote.
                if (nRecvSize[0] == -1)
                {// playback: OM_IOCTRL_RECORD_PLAY_END
                    break;
                }

                // Results -11 to -14 all end the receiver with CONNECT state SESSION_CLOSED
                // reported to the listener; only the log line differs between them.
                if (nRet == -13)
                {
                    P2PDevSDK.this.m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                    updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, nRet, 0);
                    System.out.println("ThreadRecvAVData: Session TimeOUT! " + nRet + "," + P2PDevSDK.this.m_devID);
                    break;
                } else if (nRet == -12)
                {
                    P2PDevSDK.this.m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                    updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, nRet, 0);
                    System.out.println("ThreadRecvAVData: Session Remote Close! " + nRet + "," + P2PDevSDK.this.m_devID);
                    break;
                } else if (nRet == -14)
                {
                    P2PDevSDK.this.m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                    updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, nRet, 0);
                    System.out.println("ThreadRecvAVData: myself called PPPP_Close! " + nRet);
                    break;
                } else if (nRet == -11)
                {
                    P2PDevSDK.this.m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                    updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, nRet, 0);
                    System.out.println("ThreadRecvAVData: invalid_session! " + nRet);
                    break;
                }

                // The head gives the stream type (audio, video or file) and the payload length. A
                // positive size here also means the head read was neither a stop nor a playback
                // end.
                if (nRecvSize[0] > 0)
                {
                    pStreamIOHead.setData(pAVData);
                    nCurStreamIOType = pStreamIOHead.getStreamIOType();
                    nRecvSize[0] = pStreamIOHead.getDataSize();
                    // A payload larger than the buffer is treated as a broken stream: the session
                    // is reported closed and the receiver exits instead of reading it.
                    if (nRecvSize[0] > MAX_SIZE_BUF)
                    {
                        P2PDevSDK.this.m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                        updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, nRet, 0);

                        System.out.println("====ThreadRecvAVData, nRecvSize>256*1024, nCurStreamIOType=" + nCurStreamIOType);
                        break;
                    }

                    long nRecStartTime = System.currentTimeMillis();
                    // The payload overwrites the head at the start of pAVData; its read time is
                    // measured for the rate estimate.
                    nRet = readDataFromRemote(m_handleSession, P2PDevSDK.this.m_nAVDataChannel, pAVData, nRecvSize, 500);
                    long nRecStopTime = System.currentTimeMillis();
                    if (nRecvSize[0] == -1)
                    {// playback: OM_IOCTRL_RECORD_PLAY_END
                        break;
                    }

                    if (nRet == -13)
                    {
                        P2PDevSDK.this.m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                        updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, nRet, 0);
                        System.out.println("ThreadRecvAVData: Session TimeOUT! " + P2PDevSDK.this.m_devID);
                        break;
                    } else if (nRet == -12)
                    {
                        P2PDevSDK.this.m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                        updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, nRet, 0);
                        System.out.println("ThreadRecvAVData: Session Remote Close! " + P2PDevSDK.this.m_devID);
                        break;
                    } else if (nRet == -14)
                    {
                        P2PDevSDK.this.m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                        updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, nRet, 0);
                        System.out.println("ThreadRecvAVData: myself called PPPP_Close!");
                        break;
                    } else if (nRet == -11)
                    {
                        P2PDevSDK.this.m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                        updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, nRet, 0);
                        System.out.println("ThreadRecvAVData: invalid_session! " + nRet);
                        break;
                    }

                    // Data is processed only while still running and receiving, so a payload that
                    // arrives during a stop is dropped.
                    if ((nRecvSize[0] > 0) && P2PDevSDK.this.m_bRunning && this.bRecving)
                    {// processing AV data;
                        if ((nRecvSize[0] > 0) && ((nRecStopTime - nRecStartTime) > 0))
                        {
                            // Bytes per second for this payload. For example, 20000 bytes in 40 ms
                            // gives 1000 * 20000 / 40 = 500000, and a previous average of 300000
                            // becomes (300000 + 500000) / 2 = 400000. Reads under 1 ms are skipped
                            // to avoid division by zero.
                            int bps = (int) (1000 * (long) nRecvSize[0] / (nRecStopTime - nRecStartTime));

                            if ((this.avgBps > 0) && (bps > 0))
                            {
                                this.avgBps = (this.avgBps + bps) / 2;
                            } else if (bps > 0)
                            {
                                this.avgBps = bps;
                            }
                        }

                        if (P2PDevSDK.this.enableAES)
                        {
                            // Decryption happens in place in pAVData, before the payload is
                            // queued.
                            P2PDevSDK.this.DecryptPacket(nCurStreamIOType, pAVData, nRecvSize[0]);
                        }

                        /**
                         * audio data
                         */
                        if (nCurStreamIOType == AUTH_AV_IO_Proto.SIO_TYPE_AUDIO)
                        {
                            // With sound off, audio payloads are read and counted but not queued.
                            if (P2PDevSDK.this.m_SoundOn)
                            {
                                P2PDevSDK.this.m_fifoAudio.addLast(nCurStreamIOType, pAVData, nRecvSize[0]);
                            }

                            audioDataCount += nRecvSize[0];
                            long time = System.currentTimeMillis();

                            // About once a second, logs the audio byte rate. For example, 16000
                            // bytes over 1000 ms logs 16000. The first payload only starts the
                            // clock.
                            if ((lastAudioClock != 0) && ((time - lastAudioClock) > 1000))
                            {
                                long avg = ((audioDataCount * 1000) / (time - lastAudioClock));
                                lastAudioClock = time;
                                audioDataCount = 0;

                                Log.d("JswTest", "AVG AUDIO=" + avg);
                            }

                            if (lastAudioClock == 0)
                            {
                                lastAudioClock = System.currentTimeMillis();
                            }
                        }

                        /**
                         * video data
                         */
                        if (nCurStreamIOType == AUTH_AV_IO_Proto.SIO_TYPE_VIDEO)
                        {
                            P2PDevSDK.this.m_fifoVideo.addLast(nCurStreamIOType, pAVData, nRecvSize[0]);

                            // In one-shot mode, the first frame whose frame-head flag is 0 ends
                            // the loop, after that frame has already been queued for the video
                            // player.
                            if (true == P2PDevSDK.this.m_bGetRealPic)
                            {
                                stFrameHead.setData(pAVData, 0);
                                if (stFrameHead.getFlag() == 0)// only need one frame
                                {
                                    break;
                                }
                            }

                            videoDataCount += nRecvSize[0];
                            long time = System.currentTimeMillis();

                            if ((lastVideoClock != 0) && ((time - lastVideoClock) > 1000))
                            {
                                long avg = ((videoDataCount * 1000) / (time - lastVideoClock));
                                lastVideoClock = time;
                                videoDataCount = 0;

                                Log.d("JswTest", "AVG VIDEO=" + avg);
                            }

                            if (lastVideoClock == 0)
                            {
                                lastVideoClock = System.currentTimeMillis();
                            }
                        }

                        /**
                         * video file data (download)
                         */
                        if (nCurStreamIOType == AUTH_AV_IO_Proto.SIO_TYPE_FILE)
                        {
                            stFrameHead.setData(pAVData, 0);

                            // strip the 16-byte frame head
                            System.arraycopy(pAVData, 16, pAVData, 0, pAVData.length - 16);
                            // The queued length drops the 16-byte head, while stFrameHead was
                            // parsed before the shift and still holds that head's flag.
                            P2PDevSDK.this.m_fifoFile.addLast(nCurStreamIOType, pAVData, nRecvSize[0] - 16);

                            // Builds a 12-byte payload with DOWNLOAD_UPDATE_STATE in byte 0 and
                            // the frame flag plus one in byte 2. It is delivered as a
                            // RECORD_PLAYCONTROL_RESP, so listeners receive download progress in
                            // the same form as a device reply.
                            byte[] data = new byte[10 + 2];
                            Arrays.fill(data, (byte) 0x00);
                            data[0] = AUTH_AV_IO_Proto.IOCTRL_RECORD_DOWNLOAD_UPDATE_STATE;
                            data[2] = (byte) (stFrameHead.getFlag() + 1);
                            updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_RECORD_PLAYCONTROL_RESP, data);
                        }
                    }
                }


                // Runs only when a stop was requested after this iteration started. It logs only,
                // and the channel is named only after 8 s.
                if (this.bRecving == false)
                {
                    long nExitTickSpan = System.currentTimeMillis() - nExitTick0;
                    System.out.println("....ThreadRecvAVData  nExitTickSpan=" + nExitTickSpan);

                    if (nExitTickSpan >= 8 * 1000)
                    {
                        switch (P2PDevSDK.this.m_nAVDataChannel)
                        {
                            case CHANNEL_AVDATA_DtoC:
                                System.out.println("....ThreadRecvAVData  ForceClose. CHANNEL = Realtime AV");
                                break;
                            case CHANNEL_PLAYBACK_DtoC:
                                System.out.println("....ThreadRecvAVData  ForceClose. CHANNEL = PLAYBACK");
                                break;
                            case CHANNEL_DOWNLOAD_DtoC:
                                System.out.println("....ThreadRecvAVData  ForceClose. CHANNEL = DOWNLOAD");
                                break;
                        }
                    }
                }
            }

            // Clearing its own field lets startAV and startGetOnePicFromRealStream create a new
            // receiver.
            P2PDevSDK.this.m_threadRecvAVData = null;

            // Outside one-shot mode and download, the play threads are told to stop since no more
            // data will come. Otherwise only the download thread's flag is cleared, which leaves a
            // one-shot video player running until stopGetOnePicFromRealStream.
            if ((P2PDevSDK.this.m_bGetRealPic == false) && (P2PDevSDK.this.m_nAVDataChannel != CHANNEL_DOWNLOAD_DtoC))
            {
                try
                {// Notice the ThreadPlayAudio & ThreadPlayVideo;
                    if (P2PDevSDK.this.m_threadPlayAudio != null)
                        P2PDevSDK.this.m_threadPlayAudio.bPlaying = false;
                    if (P2PDevSDK.this.m_threadPlayVideo != null)
                        P2PDevSDK.this.m_threadPlayVideo.bPlaying = false;
                } catch (NullPointerException e)
                {
                }
            } else
            {
                try
                {// Notice the ThreadDownload;
                    if (P2PDevSDK.this.m_threadDownload != null)
                        P2PDevSDK.this.m_threadDownload.bDownloading = false;
                } catch (NullPointerException e)
                {
                }
            }

            System.out.println("===ThreadRecvAVData exit." + P2PDevSDK.this.m_devID);
        }

        /**
         * Clears the flag and joins without a timeout. The caller therefore waits through the read
         * helper's two-failure exit rule, each read bounded by 500 ms.
         */
        public void stopThread()
        {
            this.bRecving = false;
            nExitTick0 = System.currentTimeMillis();
            try
            {
                if (isAlive())
                {
                    try
                    {
                        join();
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                System.out.println(" ThreadRecvAVData, 2, stopThread()");
            } catch (NullPointerException e)
            {
            }
        }
    }

    // ########################## IOCtrl_Recv Thread #################
    class ThreadRecvIOCtrl extends Thread
    {
        /**
         * Control packets use the smaller MAX_SIZE_IOCTRL_BUF buffers, with the same
         * head-then-payload reuse as the AV receiver.
         */
        byte[] pIOData = new byte[MAX_SIZE_IOCTRL_BUF];
        byte[] pIODataTmp = new byte[MAX_SIZE_IOCTRL_BUF];
        int[] nRecvSize = new int[1];
        int nCurStreamIOType = 0;
        int nRet = 0;
        int[] arrReadTmp = new int[1];
        volatile boolean bRecvingIO = true;
        AVStreamIOHead pStreamIOHead = new AVStreamIOHead();
        AVIOCtrlHead stIOCtrlHead = new AVIOCtrlHead();
        /**
         * eventlistData accumulates OV788 event-list pages across several replies until one
         * combined list is delivered; it is empty between lists.
         */
        byte[] eventlistData = new byte[0];

        /**
         * Same read rule as the AV receiver's helper, but timeouts while receiving are retried
         * without limit and the copy has no overflow guard.
         */
        int readDataFromRemote(int SessionHandle, byte Channel, byte[] DataBuf, int[] DataSize, int TimeOut_ms)
        {
            int nRet = -1;
            int nTotalRead = 0;
            int nExitLiveviewCount = 0;

            while (nTotalRead < DataSize[0])
            {
                arrReadTmp[0] = DataSize[0] - nTotalRead;
                nRet = PPPP_APIs.PPPP_Read(SessionHandle, Channel, pIODataTmp, arrReadTmp, TimeOut_ms);

                System.arraycopy(pIODataTmp, 0, DataBuf, nTotalRead, arrReadTmp[0]);
                nTotalRead += arrReadTmp[0];
                if (bRecvingIO)
                {// forever;
                    if (nRet == -3)
                        continue;
                } else
                {
                    if (nRet == 0)
                        nExitLiveviewCount = 0;
                    else
                        nExitLiveviewCount++;
                    if (nExitLiveviewCount < 2)
                        continue;
                    nRet = -3;
                    nRecvSize[0] = -2;
                    break;
                }
                break;
            }
            return nRet;
        }

        @Override
        public void run()
        {
            super.run();
            System.out.println("----ThreadRecvIOCtrl going..." + P2PDevSDK.this.m_devID);
            // Always reads at least one head; the loop condition is checked only after each packet
            // is handled.
            do
            {
                // read the stream head first
                nRecvSize[0] = 4;
                nRet = readDataFromRemote(m_handleSession, CHANNEL_IOCTRL, pIOData, nRecvSize, 500);
                if (nRet == -13)
                {
                    P2PDevSDK.this.m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                    updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, nRet, 0);
                    System.out.println("ThreadRecvIOCtrl: Session TimeOUT! " + P2PDevSDK.this.m_devID);
                    break;
                } else if (nRet == -12)
                {
                    P2PDevSDK.this.m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                    updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, nRet, 0);
                    System.out.println("ThreadRecvIOCtrl: Session Remote Close! " + P2PDevSDK.this.m_devID);
                    break;
                } else if (nRet == -14)
                {
                    P2PDevSDK.this.m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                    updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, nRet, 0);
                    System.out.println("ThreadRecvIOCtrl: myself called PPPP_Close!");
                    break;
                } else if (nRet == -11)
                {
                    P2PDevSDK.this.m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                    updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, nRet, 0);
                    System.out.println("ThreadRecvAVData: invalid_session! " + nRet);
                    break;
                }

                // A size of 0 or less here (for example -2 from a stop) skips to the loop
                // condition, which ends the thread once bRecvingIO is false.
                if (nRecvSize[0] <= 0)
                    continue;

                pStreamIOHead.setData(pIOData);
                nCurStreamIOType = pStreamIOHead.getStreamIOType();
                nRecvSize[0] = pStreamIOHead.getDataSize();
                // An oversized control payload is treated as a broken session: the session is
                // reported closed and the thread exits.
                if (nRecvSize[0] > MAX_SIZE_IOCTRL_BUF)
                {
                    P2PDevSDK.this.m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                    updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, nRet, 0);
                    System.out.println("====ThreadRecvIOCtrl, 1 nRecvSize>1*1024, nCurStreamIOType=" + nCurStreamIOType);
                    break;
                }

                nRet = readDataFromRemote(m_handleSession, CHANNEL_IOCTRL, pIOData, nRecvSize, 500);
                if (nRet == -13)
                {
                    P2PDevSDK.this.m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                    updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, nRet, 0);
                    System.out.println("ThreadRecvIOCtrl: Session TimeOUT! " + P2PDevSDK.this.m_devID);
                    break;
                } else if (nRet == -12)
                {
                    P2PDevSDK.this.m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                    updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, nRet, 0);
                    System.out.println("ThreadRecvIOCtrl: Session Remote Close! " + P2PDevSDK.this.m_devID);
                    break;
                } else if (nRet == -14)
                {
                    P2PDevSDK.this.m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                    updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, nRet, 0);
                    System.out.println("ThreadRecvIOCtrl: myself called PPPP_Close!");
                    break;
                } else if (nRet == -11)
                {
                    P2PDevSDK.this.m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                    updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, nRet, 0);
                    System.out.println("ThreadRecvAVData: invalid_session! " + nRet);
                    break;
                }

                if (nRecvSize[0] <= 0)
                    continue;
                if (nRecvSize[0] > MAX_SIZE_IOCTRL_BUF)
                {
                    P2PDevSDK.this.m_nConnInfo = CONN_INFO_SESSION_CLOSED;
                    updateAVListenerInfo(P2PDevSDK.this.m_nConnInfo, nRet, 0);
                    System.out.println("====ThreadRecvIOCtrl, 2 nRecvSize>1*1024, nCurStreamIOType=" + nCurStreamIOType);
                    break;
                }

                // Authentication packets are handled before decryption, since the session key they
                // produce is what decryption would need.
                if (nCurStreamIOType == AUTH_AV_IO_Proto.SIO_TYPE_AUTH)
                {// AUTH
                    myDoAuth(m_handleSession, pIOData);
                } else
                {
                    // A packet that fails decryption (negative result) is logged and dropped; the
                    // thread keeps reading.
                    if (P2PDevSDK.this.enableAES)
                    {
                        int n = P2PDevSDK.this.DecryptPacket(nCurStreamIOType, pIOData, nRecvSize[0]);
                        if (n < 0)
                        {
                            System.out.println("ThreadRecvIOCtrl, DecryptPacket n=" + n);
                        } else
                        {// handle command;
                            myDoIOCtrl(m_handleSession, pIOData);
                        }
                    } else
                    {// handle command;
                        myDoIOCtrl(m_handleSession, pIOData);
                    }
                }
            } while (P2PDevSDK.this.m_bRunning && bRecvingIO);

            // Losing the control channel stops the play, AV receiver and download loops as well;
            // the threads are only flagged here, not joined.
            try
            {// Notice the ThreadPlayAudio & ThreadPlayVideo;
                if (P2PDevSDK.this.m_threadPlayAudio != null)
                    P2PDevSDK.this.m_threadPlayAudio.bPlaying = false;
                if (P2PDevSDK.this.m_threadPlayVideo != null)
                    P2PDevSDK.this.m_threadPlayVideo.bPlaying = false;
                if (P2PDevSDK.this.m_threadRecvAVData != null)
                    P2PDevSDK.this.m_threadRecvAVData.bRecving = false;
                if (P2PDevSDK.this.m_threadDownload != null)
                    P2PDevSDK.this.m_threadDownload.bDownloading = false;
            } catch (NullPointerException e)
            {
            }

            System.out.println("===ThreadRecvIOCtrl exit." + P2PDevSDK.this.m_devID);
        }

        /**
         * Same stop-and-join pattern as the other workers, with no timeout on the join.
         */
        public void stopThread()
        {
            bRecvingIO = false;
            try
            {
                if (isAlive())
                {
                    try
                    {
                        join();
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                System.out.println(" ThreadRecvIOCtrl, stopThread()");
            } catch (NullPointerException e)
            {
            }
        }

        /****************************************************************************************
         * Function: myDoAuth Description: handle Auth and Respond *
         ***************************************************************************************/
        void myDoAuth(int handleSession, byte[] pIOData)
        {
            // Dispatches on the auth type in the Ex_AuthHead; the auth body starts at byte 16 of
            // pIOData.
            Ex_AuthHead stAuthHead = new Ex_AuthHead();
            stAuthHead.setData(pIOData);

            System.out.println("myDoAuth, AuthType=" + stAuthHead.getAuthType());
            switch (stAuthHead.getAuthType())
            {
                // The device's 16-byte challenge at offset 16 is encrypted with AES-128, using the
                // view password bytes as key material. Only the first 16 bytes of the result are
                // sent back as AUTH_TYPE_RESP.
                case AUTH_AV_IO_Proto.AUTH_TYPE_REQ:// Auth challenge
                {
                    // Create Respond key;
                    byte[] out_Encry = new byte[32]; // Max is 16bytes;
                    byte[] bytViewPwd = P2PDevSDK.this.getView_pwd().getBytes();
                    byte[] in_PlainText = new byte[20]; // 16bytes

                    Arrays.fill(out_Encry, (byte) 0x00);
                    System.arraycopy(pIOData, 16, in_PlainText, 0, 16);
                    int nSize = AESCodec.AES_Encrypt(128, in_PlainText, 16, bytViewPwd, bytViewPwd.length, out_Encry);
                    // If encryption fails, nothing is sent; ThreadStartAV then gives up after its
                    // 10 s wait and reports CONNECTING.
                    if (nSize > 0)
                    {
                        sendIOCtrl(P2PDevSDK.this.m_handleSession, AUTH_AV_IO_Proto.AUTH_TYPE_RESP, out_Encry, 16, AUTH_AV_IO_Proto.SIO_TYPE_AUTH);
                    }
                    break;
                }
                case AUTH_AV_IO_Proto.AUTH_TYPE_OK:// Auth OK
                {
                    System.out.println("AUTH_TYPE_OK, " + P2PDevSDK.this.m_devID);

                    // With fewer than 16 bytes in the body, no key is derived, and
                    // m_bAuthRespFromDev stays false.
                    if (stAuthHead.getDataSize() >= 16)
                    {
                        int nSize = 0;
                        byte[] bytViewPwd = P2PDevSDK.this.getView_pwd().getBytes();
                        byte[] in_EncryText = new byte[20]; // 16bytes
                        System.arraycopy(pIOData, 16, in_EncryText, 0, 16);

                        // The device's 16 encrypted bytes are decrypted with the same password key
                        // straight into m_bytSessionKey, which DecryptPacket presumably uses for
                        // later packets.
                        nSize = AESCodec.AES_Decrypt(128, in_EncryText, 16, bytViewPwd, bytViewPwd.length, P2PDevSDK.this.m_bytSessionKey);
                        if (nSize > 0)
                        {
                            // The flags are set before any follow-up request, because the command
                            // methods refuse to send until m_bSessionKeyOk is true.
                            // m_bAuthRespFromDev also releases ThreadStartAV from its wait.
                            P2PDevSDK.this.m_bSessionKeyOk = true;
                            P2PDevSDK.this.m_nConnInfo = CONN_INFO_CONNECTED;
                            P2PDevSDK.this.m_bAuthRespFromDev = true;

                            if (P2PDevSDK.this.isOvSerial())
                            {
                                P2PDevSDK.this.appLinkReq();
                            } else
                            {
                                P2PDevSDK.this.sendIOCtrl_on_off(true, (byte) 0, (byte) 0);
                            }
                            // The 30 ms pause spaces the first settings request from the
                            // device-info request, matching the 10 to 30 ms gaps used between
                            // commands elsewhere.
                            try
                            {
                                Thread.sleep(30);
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
                            P2PDevSDK.this.requestDeviceInfo();

                            updateAVListenerInfo(CONN_INFO_CONNECTED, P2PDevSDK.this.m_handleSession, 0);
                        }
                    }

                    // This model override runs on every AUTH_TYPE_OK for IDs starting with AS,
                    // even when no key was derived, and a later DEVINFO reply may replace it.
                    if (P2PDevSDK.this.getDev_id1().startsWith("AS"))
                    {
                        strModelOfDevInfo = "DWS";
                    }
                    break;
                }
                case AUTH_AV_IO_Proto.AUTH_TYPE_FAILED:// Auth failed
                    System.out.println("AUTH_TYPE_FAILED, " + P2PDevSDK.this.m_devID);
                    // Raising m_bAuthRespFromDev without a key makes ThreadConnect leave its watch
                    // loop and ends ThreadStartAV's wait.
                    P2PDevSDK.this.m_nConnInfo = CONN_INFO_CONNECT_WRONG_PWD;
                    updateAVListenerInfo(CONN_INFO_CONNECT_WRONG_PWD, P2PDevSDK.this.m_handleSession, 0);

                    P2PDevSDK.this.m_bAuthRespFromDev = true;
                    break;
                default:
                    break;
            }

        }

        /****************************************************************************************
         * Function: myDoIOCtrl Description: handle IOCtrl command;
         * Parameters: pIOData, IOCtrl command buffer; *
         ***************************************************************************************/
        void myDoIOCtrl(int handleSession, byte[] pIOData)
        {
            // nRecvSize[0] is the byte count of this packet, so a payload declared beyond it is
            // ignored. For example, with 56 bytes read, a declared size of 40 passes (16 + 40 =
            // 56) and 48 is dropped (64 > 56).
            AVIOCtrlHead stIOCtrlHead = new AVIOCtrlHead();
            stIOCtrlHead.setData(pIOData, 0);
            if (16 + stIOCtrlHead.getDataSize() > nRecvSize[0])
                return;// more than was received

            Log.d("JswPac", "RecvIOCtrl myDoIOCtrl(..) IOCtrlType=" + stIOCtrlHead.getIOCtrlType());
            switch (stIOCtrlHead.getIOCtrlType())
            {
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_PUSH_CamIndex:// push camera index
                {
                    if (stIOCtrlHead.getDataSize() >= 4)
                    {
                        // The camera index is a little-endian int at the start of the payload; it
                        // is only reported to the listener and does not change m_nCurCamIndex.
                        int nCamIndex = Packet.byteArrayToInt_Little(pIOData, 16);
                        System.out.println("AUTH_AV_IO_Proto.IOCTRL_TYPE_PUSH_CamIndex, nCamIndex=" + nCamIndex);
                        updateAVListenerInfo(STATUS_INFO_CAM_INDEX_FROM_DEV, 0, nCamIndex);
                    }
                }
                break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_DOWNLOAD_EVENT_RESP:
                {
                    // A reply for the download request cancels its pending timeout; the payload is
                    // forwarded with no minimum size check.
                    handler.removeCallbacks(downloadTimeout);
                    byte[] data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_DOWNLOAD_EVENT_RESP, data);
                    break;
                }
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_DEVINFO_RESP:// device info
                {
                    // Get device model;
                    if (stIOCtrlHead.getDataSize() >= 56)
                    {
                        // Device info needs at least 56 payload bytes; the payload is copied out
                        // so listeners get a buffer independent of pIOData, which the next packet
                        // overwrites.
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                        Log.d("JswTest", "DeviceInfo size=" + stIOCtrlHead.getDataSize());

                        if (isOvSerial())
                        {
                            Ex_IOCTRLSensorCamDeviceInfoResp stDevInfo = new Ex_IOCTRLSensorCamDeviceInfoResp();
                            stDevInfo.setData(data, 0);
                            strModelOfDevInfo = stDevInfo.getModel();
                            // OV serial devices always parse their model as OV788 and take
                            // battery, type, customer, frame size and rate, and firmware number
                            // from the sensor-cam layout.
                            mParam.parseModel("OV788");
                            m_bManuRecStatus = (stDevInfo.getTotal() > 0);

                            P2PDevSDK.this.batteryMode = stDevInfo.getBatteryMode();
                            P2PDevSDK.this.deviceType = stDevInfo.getDeviceType();
                            P2PDevSDK.this.customerName = stDevInfo.getCustomerName();

                            P2PDevSDK.this.frameHeight = stDevInfo.getHeight();
                            P2PDevSDK.this.frameWidth = stDevInfo.getWidth();
                            P2PDevSDK.this.frameRate = stDevInfo.getFramerate();

                            P2PDevSDK.this.fwVersionInt = stDevInfo.getFWVersionInt();
                        } else
                        {
                            Ex_IOCTRLDeviceInfoResp stDevInfo = new Ex_IOCTRLDeviceInfoResp();
                            stDevInfo.setData(data, 0);
                            strModelOfDevInfo = stDevInfo.getModel();
                            m_bManuRecStatus = (stDevInfo.getTotal() > 0);

                            String strFWVersion = stDevInfo.getFWVersion().replace(".", "");
                            if (strFWVersion.length() == 4) {
                                strFWVersion = (strFWVersion.substring(0, 3)+"0"+strFWVersion.substring(3,4) );
                            }

                            int nFWVersion = Integer.parseInt(strFWVersion);
                            if (nFWVersion >= 10500) {
                                b_new_firmware = true;
                            } else {
                                b_new_firmware = false;
                            }
                            System.out.println("IOCTRL_TYPE_DEVINFO_RESP, strModelOfDevInfo=" + strModelOfDevInfo + " dev_id=" + m_devID);
                        }

                        // Both layouts forward the raw payload after the fields above are stored,
                        // so listeners can read the updated state.
                        updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_DEVINFO_RESP, data);

                    }
                    break;
                }
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_RECORD_PLAYCONTROL_RESP:// record play control
                {
                    System.out.println("P2PDev, IOCTRL_TYPE_RECORD_PLAYCONTROL_RESP");

                    if ((stIOCtrlHead.getDataSize() > 0) && (stIOCtrlHead.getDataSize() >= 12))
                    {
                        Ex_IOCTRLPlayRecordResp stPlayResp = new Ex_IOCTRLPlayRecordResp(pIOData, 16);

                        // The cmd field drives download bookkeeping: START clears
                        // m_finalVideoData, END sets it before stopping, and CANCEL stops without
                        // touching it.
                        int nDownloadState = stPlayResp.getCmd();
                        if (nDownloadState == AUTH_AV_IO_Proto.IOCTRL_RECORD_DOWNLOAD_START)
                        {
                            m_finalVideoData = false;
                            System.out.println("RecvIOCtrl PLAYCONTROL_RESP DOWNLOAD_START m_bDownloadStart=" + m_bDownloadStart);
                        }
                        if (nDownloadState == AUTH_AV_IO_Proto.IOCTRL_RECORD_DOWNLOAD_END)
                        {
                            m_finalVideoData = true;
                            // Runs on this control thread; manuel_stopDownload joins the receiver
                            // and download threads but never this one, so it cannot block on
                            // itself.
                            manuel_stopDownload(false);
                            System.out.println("RecvIOCtrl PLAYCONTROL_RESP DOWNLOAD_END stopDownload() m_bDownloadStart=" + m_bDownloadStart);
                        }
                        if (nDownloadState == AUTH_AV_IO_Proto.IOCTRL_RECORD_DOWNLOAD_CANCEL)
                        {
                            manuel_stopDownload(false);
                            System.out.println("RecvIOCtrl PLAYCONTROL_RESP DOWNLOAD_CANCEL stopDownload() m_bDownloadStart=" + m_bDownloadStart
                                    + " Download CANCEL stopThread()");
                        }

                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());

                        updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_RECORD_PLAYCONTROL_RESP, data);
                    }
                    break;
                }
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_LISTEVENT_RESP:// event list
                {
                    Log.d("JswTest", "IOCTRL_TYPE_LISTEVENT_RESP");

                    if ((stIOCtrlHead.getDataSize() > 0) && (stIOCtrlHead.getDataSize() >= 12))
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());

                        // For OV788 devices, replies arrive in pages that are filtered by the
                        // requested time window and merged before anything reaches listeners.
                        // Other devices forward each reply unchanged.
                        if (getCommandType(P2PDevSDK.this.getDev_id1()) == COMMAND_TYPE_OV788)
                        {
                            if (eventlistData.length == 0)
                            {
                                // The first page's 12-byte head becomes the combined head, with
                                // bytes 8 and 10 zeroed so they can count accepted entries.
                                byte[] head = new byte[12];
                                System.arraycopy(data, 0, head, 0, head.length);
                                eventlistData = combinedByteArrays(eventlistData, head);
                                eventlistData[8] = 0;
                                eventlistData[10] = 0;
                            }

                            // Byte 10 of the page head is the unsigned record count, capped by how
                            // many full 12-byte records actually follow. For example, 36 record
                            // bytes with a count of 5 gives min(5, 3) = 3.
                            int count = data[10] & 0xFF;
                            byte[] cutHead;
                            cutHead = new byte[data.length - 12];

                            System.arraycopy(data, 12, cutHead, 0, cutHead.length);
                            count = Math.min(count, cutHead.length / 12);

                            byte[] bytEvent = null;
                            Ex_DayTime_t time = null;
                            for (int i = 0; i < count; i++)
                            {
                                bytEvent = new byte[8];
                                System.arraycopy(cutHead, i * 12, bytEvent, 0, 8);
                                time = new Ex_DayTime_t(bytEvent);
                                // The record's month is one-based while Calendar months are
                                // zero-based, so it is decremented before use; the log line
                                // therefore prints the zero-based month.
                                time.month--;
                                Calendar caledarCompare = Calendar.getInstance(TimeZone.getDefault());
                                // The calendar keeps the current time's milliseconds, which is why
                                // both sides of the window test are compared in whole seconds.
                                caledarCompare.set(time.year, time.month, time.day);
                                caledarCompare.set(Calendar.HOUR_OF_DAY, time.hour);
                                caledarCompare.set(Calendar.MINUTE, time.minute);
                                caledarCompare.set(Calendar.SECOND, time.second);
                                Log.v("hsc", "sdcard = " + time.year + "/" + time.month + "/" + time.day + " " + time.hour + ":" + time.minute + ":" + time.second);
                                // The window test is inclusive at both ends in whole seconds;
                                // records outside it are discarded.
                                if (eventlistStartTime / 1000 <= caledarCompare.getTimeInMillis() / 1000 && caledarCompare.getTimeInMillis() / 1000 <= eventlistStopTime / 1000)
                                {
                                    bytEvent = new byte[12];
                                    System.arraycopy(cutHead, i * 12, bytEvent, 0, 12);
                                    eventlistData = combinedByteArrays(eventlistData, bytEvent);

                                    // Byte 10 counts accepted records. When it is -1 (0xFF) before
                                    // the increment, byte 8 is increased as well.
                                    if (eventlistData[10] == -1)
                                    {
                                        eventlistData[8] += 1;
                                    }
                                    eventlistData[10] += 1;
                                }
                            }

                            // Byte 9 equal to 1 marks the device's last page for the requested
                            // range.
                            if (data[9] == 1)// over
                            {
                                // Same hour means the same hour index since the epoch (millis /
                                // 3600000); the list is then complete and is delivered with byte 9
                                // set to 1.
                                if ((eventlistStartTime / (1000 * 60 * 60)) == (eventlistStopTime / (1000 * 60 * 60)))// must be same hour
                                {
                                    eventlistData[9] = 1;// set index to 1 mean over
                                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_LISTEVENT_RESP, eventlistData);
                                    eventlistData = new byte[0];
                                } else
                                {
                                    // try to get other hour data.
                                    if (eventlistData.length > (100 * 12))
                                    {
                                        // More than 1200 bytes means the 12-byte head plus at
                                        // least 100 records, so the partial list is delivered with
                                        // byte 9 at 0 instead of fetching another hour.
                                        eventlistData[9] = 0;// set index to 0
                                        updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_LISTEVENT_RESP, eventlistData);
                                        eventlistData = new byte[0];
                                    } else
                                    {

                                        // The stop time moves to the last millisecond before its
                                        // current hour. For example, 10:25:00.000 becomes
                                        // 09:59:59.999, and the next request covers the earlier
                                        // hour, repeating until start and stop share an hour.
                                        eventlistStopTime = eventlistStopTime - eventlistStopTime % (1000 * 60 * 60) - 1;
                                        requestListEvent(eventlistStartTime, eventlistStopTime, 0, 0);
                                    }
                                }
                            }
                        } else
                        {
                            updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_LISTEVENT_RESP, data);
                            System.out.println("LISTEVENT RESP DataSize=" + data.length);
                        }
                    }
                }
                break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_EVENT_NOTIFY:
                {
                    // Event notifications need at least 24 bytes and are counted in
                    // mEventReportedCount before being forwarded.
                    if ((stIOCtrlHead.getDataSize() > 0) && (stIOCtrlHead.getDataSize() >= 24))
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());

                        mEventReportedCount++;
                        updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_EVENT_NOTIFY, data);
                    }
                }
                break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_ON_OFF_VALUE_RESP:// on/off values
                {
                    if (stIOCtrlHead.getDataSize() > 0 && (stIOCtrlHead.getDataSize() >= 8))
                    {
                        // Flags are read from payload bytes 0, 1, 3 and 4 (pIOData offsets 16 to
                        // 20); payload byte 2 is not used here. Any non-zero byte means on.
                        m_bEmailAlert = (pIOData[16] == 0 ? false : true);
                        m_bEventNotify = (pIOData[17] == 0 ? false : true);
                        m_bAutoDelRec = (pIOData[19] == 0 ? false : true); // if =0,disable auto del recfile
                        m_bSoftAP = (pIOData[20] == 0 ? false : true);

                        System.out.println(" IOCTRL_TYPE_GET_ON_OFF_VALUE_RESP," + "email=" + m_bEmailAlert + ", event=" + m_bEventNotify + ", Recable="
                                + m_bManuRecStatus + ", m_bAutoDelRec=" + m_bAutoDelRec + ", m_bSoftAP=" + m_bSoftAP);

                        // null is forwarded because listeners read the stored flags rather than
                        // the payload.
                        updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_ON_OFF_VALUE_RESP, null);
                    }
                }
                break;
                case 22:
                {
                    // Each of these numeric types is forwarded only when its payload reaches the
                    // minimum size tested; shorter replies are dropped without notice.
                    if (stIOCtrlHead.getDataSize() >= 8)
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                        updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    }
                }
                break;
                case 26:
                {
                    if (stIOCtrlHead.getDataSize() >= 8)
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                        updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    }
                }
                break;
                case 28:
                {
                    if (stIOCtrlHead.getDataSize() >= 4)
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                        updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    }
                }
                break;
                case 30:
                {
                    if (stIOCtrlHead.getDataSize() >= 4)
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                        updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    }
                }
                break;
                case 34:
                {
                    if (stIOCtrlHead.getDataSize() >= 8)
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                        updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    }
                }
                break;
                case 40:
                {
                    if (stIOCtrlHead.getDataSize() >= 8)
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                        updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    }
                }
                break;
                case 46:
                {
                    if (stIOCtrlHead.getDataSize() >= 264)
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                        updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    }
                }
                break;
                case 48:
                {
                    if (stIOCtrlHead.getDataSize() > 0 && (stIOCtrlHead.getDataSize() >= 8))
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());

                        mEventReportedCount++;
                        // Type 48 is also counted as a reported event, like
                        // IOCTRL_TYPE_EVENT_NOTIFY.
                        updateRecvIOCtrl(48, data);
                    }
                }
                break;
                case 50:
                {
                    if (stIOCtrlHead.getDataSize() >= 8)
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                        updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    }
                }
                break;
                case 57:
                {
                    if (stIOCtrlHead.getDataSize() >= 16)
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                        updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    }
                }
                break;
                case 68:
                {
                    if (stIOCtrlHead.getDataSize() >= 8)
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                        updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    }
                }
                break;
                case 72:
                {
                    if (stIOCtrlHead.getDataSize() >= 1)
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                        updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    }
                }
                break;
                case 78:
                {
                    if (stIOCtrlHead.getDataSize() >= 2)
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                        updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    }
                }
                break;
                case 82:
                {
                    if (stIOCtrlHead.getDataSize() >= 8)
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                        updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    }
                }
                break;
                case 86:
                {
                    if (stIOCtrlHead.getDataSize() >= 40)
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                        updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    }
                }
                break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_ONET_DEVINFO_RESP:// ONet device info
                {
                    System.out.println("P2PDev IOCTRL_TYPE_GET_ONET_DEVINFO_RESP updateRecvIOCtrl datasize=" + stIOCtrlHead.getDataSize());
                    // The payload is forwarded before it is parsed, which here only feeds a log
                    // line.
                    if ((stIOCtrlHead.getDataSize() > 0) && (stIOCtrlHead.getDataSize() >= 32))
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                        updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_ONET_DEVINFO_RESP, data);
                        Ex_IOCTRLGetOnetDevInfoResp stOnetresp = new Ex_IOCTRLGetOnetDevInfoResp(data, 0);
                        System.out.println("P2PDev.IOCTRL_TYPE_GET_ONET_DEVINFO_RESP, dev_id:" + getDev_id1() + "\nUser Login:" + stOnetresp.getUser_login()
                                + "\nUser Active:" + stOnetresp.getUser_active() + "\nSD file count:" + stOnetresp.getSD_file_count() + "\n"
                                + "SD overwrite count:" + stOnetresp.getSD_overwrite_count() + "\nNet Lan IP:" + stOnetresp.getNetLanIP() + "\nNet Wan IP:"
                                + stOnetresp.getNetWanIP());
                    }
                }
                break;
                case 107:
                {
                    if ((stIOCtrlHead.getDataSize() > 0) && (stIOCtrlHead.getDataSize() >= 12))
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                        updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    }
                }
                break;
                case 109:
                {
                    if ((stIOCtrlHead.getDataSize() > 0) && (stIOCtrlHead.getDataSize() >= 12))
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                        updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    }
                }
                break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_UPGRADE_FIRMWARE_RESP:// firmware upgrade
                {
                    System.out.println("IOCTRL_TYPE_UPGRADE_FIRMWARE_RESP, datasize=" + stIOCtrlHead.getDataSize());
                    if (stIOCtrlHead.getDataSize() >= 8)
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                        updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    }
                }
                break;
                case 129:
                {
                    if (stIOCtrlHead.getDataSize() >= 8)
                    {
                        byte[] data = new byte[stIOCtrlHead.getDataSize()];
                        System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                        updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                    }
                }
                break;
                // A picture reply cancels the pending downloadTimeout and is forwarded whatever
                // its size.
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_PICTURE_RESP:
                {
                    handler.removeCallbacks(downloadTimeout);
                    byte[] data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_GET_PICTURE_RESP, data);
                }
                break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_START_RESP:
                {
                    // Each stream start and stop reply sets its acknowledgement flag and then
                    // calls the matching receive method, which takes the retry setting the command
                    // was sent with.
                    P2PDevSDK.this.videoStartResp = true;
                    receiveVideoStartResponse(isAvCommandRetrySupported());
                    byte[] data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_START_RESP, data);
                }
                break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_STOP_RESP:
                {
                    P2PDevSDK.this.videoStopResp = true;
                    receiveVideoStopResponse(isAvCommandRetrySupported());
                    byte[] data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_VIDEO_STOP_RESP, data);
                }
                break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_AUDIO_START_RESP:
                {
                    P2PDevSDK.this.audioStartResp = true;
                    receiveAudioStartResponse(isAvCommandRetrySupported());
                    byte[] data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_AUDIO_START_RESP, data);
                }
                break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_AUDIO_STOP_RESP:
                {
                    P2PDevSDK.this.audioStopResp = true;
                    receiveAudioStopResponse(isAvCommandRetrySupported());
                    byte[] data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_AUDIO_STOP_RESP, data);
                }
                break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_SPEAKER_START_RESP:
                {
                    // intercomThreadStart runs before listeners are told, which is what starts an
                    // intercom thread that intercomStart left unstarted for OV788 devices.
                    intercomThreadStart();
                    byte[] data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(AUTH_AV_IO_Proto.IOCTRL_TYPE_SPEAKER_START_RESP, data);
                }
                break;
                case 197:
                case 231:
                case 235:
                case 239:
                case 241:
                case 245:
                case 255:
                    // event
                {
                    // These event types are forwarded with no minimum size, so an empty payload
                    // reaches listeners as a zero-length array.
                    byte[] data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                }
                break;
                case 204:
                {
                    // Types 204 and 205 set the video or audio start acknowledgement flag but do
                    // not call the receive methods used by the named start replies.
                    P2PDevSDK.this.videoStartResp = true;
                    byte[] data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                }
                break;
                case 205:
                {
                    P2PDevSDK.this.audioStartResp = true;
                    byte[] data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());
                    updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                }
                break;
                case AUTH_AV_IO_Proto.IOCTRL_TYPE_POWER_TYPE_RESP:// battery
                {
                    byte[] data = new byte[stIOCtrlHead.getDataSize()];
                    System.arraycopy(pIOData, 16, data, 0, stIOCtrlHead.getDataSize());

                    // The battery mode is the unsigned first payload byte, stored before listeners
                    // are told.
                    P2PDevSDK.this.batteryMode = (data[0] & 0xFF);
                    updateRecvIOCtrl(stIOCtrlHead.getIOCtrlType(), data);
                }
                break;
                // Unlisted control types are dropped without any log or callback.
                default:
                    break;
            }
        }
    }

}
