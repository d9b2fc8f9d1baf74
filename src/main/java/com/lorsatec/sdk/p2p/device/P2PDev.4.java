package com.lorsatec.sdk.p2p.device;
import android.util.Log;
import com.lorsatec.sdk.p2p.device.extend.AVFrameHead;
import com.lorsatec.sdk.p2p.device.extend.AVIOCtrlHead;
import com.lorsatec.sdk.p2p.device.extend.AVStreamIOHead;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLAVStream;
import com.lorsatec.sdk.p2p.device.extend.Ex_IOCTRLPlayRecordResp;
import com.lorsatec.sdk.p2p.device.model.ModelHelperSDK;
import com.p2p.pppp_api.PPPP_APIs;

public class P2PDev {

    private final String TAG = new StringBuilder(String.valueOf(P2PDev.class.getSimpleName())).append("@").append(Integer.toHexString(hashCode())).toString();
    protected static boolean ms_bNetworkAvailable = false;
    protected volatile boolean m_bGetRealPic = false;
    protected volatile boolean m_bPlaybackEnd = false;
    protected volatile boolean m_SoundOn = true;
    protected volatile boolean enableAES = true;
    protected volatile boolean m_bAuthRespFromDev = false;
    protected volatile boolean m_bRunning = false;
    protected int m_nCurCamIndex = -1;
    protected int m_nConnInfo = 5000;
    protected int m_handleSession = -1;
    protected FIFO m_fifoAudio = new FIFO();
    protected FIFO m_fifoVideo = new FIFO();
    protected FIFO m_fifoFile = new FIFO();
    protected byte m_nAVDataChannel = (byte) 1;
    protected String m_devID = "";
    protected boolean m_bStartAV = false;
    protected ModelHelperSDK mParam = new ModelHelperSDK();
    protected ThreadDownload m_threadDownload = null;
    protected ThreadPlayAudio m_threadPlayAudio = null;
    protected ThreadPlayVideo m_threadPlayVideo = null;
    private ThreadStartAV m_threadStartAV = null;
    private ThreadRecvAVData m_threadRecvAVData = null;

    class ThreadRecvAVData extends Thread {
        protected long totalReceiveByte = 0;
        long nExitTick0 = System.currentTimeMillis();
        protected long avgBps = 0;
        volatile boolean bRecving = false;
        byte[] pAVData = new byte[524288];
        byte[] pAVDataTmp = new byte[524288];
        int[] arrReadTmp = new int[1];
        int[] nRecvSize = new int[1];
        int nCurStreamIOType = 0;
        int nRet = 0;
        AVStreamIOHead pStreamIOHead = new AVStreamIOHead();

        // Reads up to DataSize[0] bytes; on a timeout while receiving it retries,
        // otherwise it returns after one read. After stopThread() it gives up after two failed reads.
        int readDataFromRemote(int SessionHandle, byte Channel, byte[] DataBuf, int[] DataSize, int TimeOut_ms) {
            int nRet = -1;
            int nTotalRead = 0;
            int nExitLiveviewCount = 0;
            int nOfflinePicCount = 0;
            int nPlaybackEndCount = 0;
            while (nTotalRead < DataSize[0]) {
                this.arrReadTmp[0] = DataSize[0] - nTotalRead;
                nRet = PPPP_APIs.PPPP_Read(SessionHandle, Channel, this.pAVDataTmp, this.arrReadTmp, TimeOut_ms);
                try {
                    System.arraycopy(this.pAVDataTmp, 0, DataBuf, nTotalRead, this.arrReadTmp[0]);
                } catch (Exception e) {
                    Log.e(TAG, "readDataFromRemote(): out of buffer size!");
                    return nRet;
                }
                nTotalRead += this.arrReadTmp[0];
                if (this.bRecving) {
                    if (nRet == -3) {
                        if (m_bPlaybackEnd) {
                            if (nPlaybackEndCount >= 3) {
                                Log.i(TAG, "readDataFromRemote(): timeout");
                                nPlaybackEndCount = 0;
                                this.nRecvSize[0] = -1;
                                return nRet;
                            }
                            nPlaybackEndCount++;
                        }
                        if (m_nAVDataChannel == (byte) 1) {
                            if (nOfflinePicCount >= 10) {
                                nOfflinePicCount = 0;
                                updateAVListenerInfo(5213, 0, 0);
                            }
                            nOfflinePicCount++;
                        }
                    } else {
                        if (nRet < 0) {
                            Log.w(TAG, new StringBuilder("ThreadRecvAVData, readDataFromRemote nRet=").append(nRet).toString());
                        }
                        this.totalReceiveByte += (long) this.arrReadTmp[0];
                        nPlaybackEndCount = 0;
                        nOfflinePicCount = 0;
                        break;
                    }
                } else if (nRet == 0) {
                    nExitLiveviewCount = 0;
                } else {
                    nExitLiveviewCount++;
                    if (nExitLiveviewCount >= 2) {
                        nRet = -3;
                        this.nRecvSize[0] = -2;
                        break;
                    }
                }
            }
            return nRet;
        }

        private long getAvgBps() {
            return this.avgBps;
        }

        public void run() {
            super.run();
            Log.d(TAG, new StringBuilder(String.valueOf(this)).append(" start.").toString());
            AVFrameHead stFrameHead = new AVFrameHead();
            android.os.Process.setThreadPriority(-8);
            this.bRecving = true;
            while (m_bRunning) {
                if (m_nAVDataChannel != (byte) 3 || m_fifoVideo.getNum() < 50) {
                    this.nRecvSize[0] = 4;
                    this.nRet = readDataFromRemote(m_handleSession, m_nAVDataChannel, this.pAVData, this.nRecvSize, 500);
                    if (this.nRecvSize[0] == -1) {
                        break;
                    } else if (this.nRet == -13) {
                        m_nConnInfo = 5006;
                        updateAVListenerInfo(5006, this.nRet, 0);
                        Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" ERROR_PPPP_SESSION_CLOSED_TIMEOUT! nRet=").append(this.nRet).append(", ").append(m_devID).toString());
                        break;
                    } else if (this.nRet == -12) {
                        m_nConnInfo = 5006;
                        updateAVListenerInfo(5006, this.nRet, 0);
                        Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" ERROR_PPPP_SESSION_CLOSED_REMOTE! nRet=").append(this.nRet).append(", ").append(m_devID).toString());
                        break;
                    } else if (this.nRet == -14) {
                        m_nConnInfo = 5006;
                        updateAVListenerInfo(5006, this.nRet, 0);
                        Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" ERROR_PPPP_SESSION_CLOSED_CALLED! nRet=").append(this.nRet).append(", ").append(m_devID).toString());
                        break;
                    } else if (this.nRet == -11) {
                        m_nConnInfo = 5006;
                        updateAVListenerInfo(5006, this.nRet, 0);
                        Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" ERROR_PPPP_INVALID_SESSION_HANDLE! nRet=").append(this.nRet).append(", ").append(m_devID).toString());
                        break;
                    } else {
                        if (this.nRet < 0) {
                            Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" Un-handle! nRet=").append(this.nRet).append(", ").append(m_devID).toString());
                        }
                        if (this.nRecvSize[0] > 0) {
                            this.pStreamIOHead.setData(this.pAVData);
                            this.nCurStreamIOType = this.pStreamIOHead.getStreamIOType();
                            this.nRecvSize[0] = this.pStreamIOHead.getDataSize();
                            long nRecStartTime = System.currentTimeMillis();
                            this.nRet = readDataFromRemote(m_handleSession, m_nAVDataChannel, this.pAVData, this.nRecvSize, 500);
                            long nRecStopTime = System.currentTimeMillis();
                            if (this.nRecvSize[0] == -1) {
                                break;
                            } else if (this.nRet == -13) {
                                m_nConnInfo = 5006;
                                updateAVListenerInfo(5006, this.nRet, 0);
                                Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" ERROR_PPPP_SESSION_CLOSED_TIMEOUT! nRet=").append(this.nRet).append(", ").append(m_devID).toString());
                                break;
                            } else if (this.nRet == -12) {
                                m_nConnInfo = 5006;
                                updateAVListenerInfo(5006, this.nRet, 0);
                                Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" ERROR_PPPP_SESSION_CLOSED_REMOTE! nRet=").append(this.nRet).append(", ").append(m_devID).toString());
                                break;
                            } else if (this.nRet == -14) {
                                m_nConnInfo = 5006;
                                updateAVListenerInfo(5006, this.nRet, 0);
                                Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" ERROR_PPPP_SESSION_CLOSED_CALLED! nRet=").append(this.nRet).append(", ").append(m_devID).toString());
                                break;
                            } else if (this.nRet == -11) {
                                m_nConnInfo = 5006;
                                updateAVListenerInfo(5006, this.nRet, 0);
                                Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" ERROR_PPPP_INVALID_SESSION_HANDLE! nRet=").append(this.nRet).append(", ").append(m_devID).toString());
                                break;
                            } else {
                                if (this.nRet < 0) {
                                    Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" Un-handle! nRet=").append(this.nRet).append(", ").append(m_devID).toString());
                                }
                                if (this.nRecvSize[0] <= 0 || !m_bRunning || !this.bRecving) {
                                    Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" nRecvSize=").append(this.nRecvSize[0]).append(", m_bRunning=").append(m_bRunning).append(", bRecving=").append(this.bRecving).toString());
                                } else {
                                    if (this.nRecvSize[0] > 0 && nRecStopTime - nRecStartTime > 0) {
                                        int bps = (int) ((1000 / (nRecStopTime - nRecStartTime)) * ((long) this.nRecvSize[0]));
                                        this.avgBps = (this.avgBps <= 0 || bps <= 0) ? bps > 0 ? (long) bps : this.avgBps : (this.avgBps + ((long) bps)) / 2;
                                    }
                                    if (enableAES) {
                                        DecryptPacket(this.nCurStreamIOType, this.pAVData, this.nRecvSize[0]);
                                    }
                                    if (this.nRecvSize[0] > 524288) {
                                        m_nConnInfo = 5006;
                                        updateAVListenerInfo(5006, this.nRet, 0);
                                        Log.e(TAG, new StringBuilder().append(this).append(" out of buffer! nRecvSize=").append(this.nRecvSize[0]).append("(>").append(524288).append("), nCurStreamIOType=").append(this.nCurStreamIOType).toString());
                                        break;
                                    }
                                    if (this.nCurStreamIOType == 3) {
                                        if (mParam.getModel() != 4 || mParam.getModel() != 10 || m_SoundOn) {
                                            m_fifoAudio.addLast(this.nCurStreamIOType, this.pAVData, this.nRecvSize[0]);
                                        }
                                    } else if (this.nCurStreamIOType == 2) {
                                        stFrameHead.setData(this.pAVData, 0);
                                        if (m_nAVDataChannel == (byte) 1) {
                                            m_fifoVideo.addLast(this.nCurStreamIOType, this.pAVData, this.nRecvSize[0]);
                                            if (isGetRealPic() && stFrameHead.getFlag() == (byte) 0) {
                                                break;
                                            }
                                        } else if (m_nAVDataChannel == (byte) 3) {
                                            if (getVideoSubName().equals(".mp4")) {
                                                unpackVideoPackageAndNotify(stFrameHead);
                                            } else {
                                                m_fifoVideo.addLast(this.nCurStreamIOType, this.pAVData, this.nRecvSize[0]);
                                            }
                                        }
                                    } else if (this.nCurStreamIOType == 5) {
                                        stFrameHead.setData(this.pAVData, 0);
                                        unpackVideoPackageAndNotify(stFrameHead);
                                    } else {
                                        Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" receive unknow stream I/O type => ").append(this.nCurStreamIOType).toString());
                                    }
                                }
                            }
                        } else {
                            Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" nRecvSize=").append(this.nRecvSize[0]).toString());
                        }
                    }
                } else {
                    // Playback buffer is full; give the player time to drain it.
                    try {
                        Thread.sleep(45);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                if (this.bRecving || this.nRet >= 0) {
                    if (!this.bRecving) {
                        long nExitTickSpan = System.currentTimeMillis() - this.nExitTick0;
                        Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" m_nAVDataChannel=").append(m_nAVDataChannel).append(", nExitTickSpan=").append(nExitTickSpan).toString());
                        switch (m_nAVDataChannel) {
                            case (byte) 1:
                                if (nExitTickSpan < 8000) {
                                    break;
                                }
                                PPPP_APIs.PPPP_ForceClose(m_handleSession);
                                break;
                            case (byte) 3:
                                if (nExitTickSpan < 3500) {
                                    break;
                                }
                                PPPP_APIs.PPPP_ForceClose(m_handleSession);
                                break;
                            case (byte) 4:
                                if (nExitTickSpan < 8000) {
                                    break;
                                }
                                PPPP_APIs.PPPP_ForceClose(m_handleSession);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    int ret = -1;
                    int[] WriteSize = new int[1];
                    int[] ReadSize = new int[1];
                    ret = PPPP_APIs.PPPP_Check_Buffer(m_handleSession, m_nAVDataChannel, WriteSize, ReadSize);
                    Log.w(TAG, new StringBuilder(String.valueOf(this)).append(" PPPP_Check_Buffer ReadSize=").append(ReadSize[0]).append(", ret=").append(ret).toString());
                    break;
                }
            }
            m_threadRecvAVData = null;
            if (m_bGetRealPic || m_nAVDataChannel == (byte) 4) {
                try {
                    if (m_threadDownload != null) {
                        m_threadDownload.bDownloading = false;
                    }
                } catch (NullPointerException e) {
                }
            } else {
                try {
                    if (m_threadPlayAudio != null) {
                        m_threadPlayAudio.bPlaying = false;
                    }
                    if (m_threadPlayVideo != null) {
                        m_threadPlayVideo.bPlaying = false;
                    }
                    if (m_threadDownload != null && getVideoSubName().equals(".mp4")) {
                        m_threadDownload.bDownloading = false;
                    }
                } catch (NullPointerException e2) {
                }
            }
            Log.d(TAG, new StringBuilder(String.valueOf(this)).append(" exit.").toString());
        }

        // Drops the 16-byte frame head, queues the payload for the file and reports progress.
        private void unpackVideoPackageAndNotify(AVFrameHead stFrameHead) {
            System.arraycopy(this.pAVData, 16, this.pAVData, 0, this.pAVData.length - 16);
            m_fifoFile.addLast(this.nCurStreamIOType, this.pAVData, this.nRecvSize[0] - 16);
            Ex_IOCTRLPlayRecordResp stIOCtrlPlayRecord = new Ex_IOCTRLPlayRecordResp(stFrameHead.getPercentage(), m_fifoFile.getTotalReceiveByte());
            updateRecvIOCtrl(8, stIOCtrlPlayRecord.getByte());
        }

        public void stopThread() {
            this.bRecving = false;
            this.nExitTick0 = System.currentTimeMillis();
            try {
                if (isAlive()) {
                    try {
                        join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (NullPointerException e2) {
            }
        }

        public String toString() {
            return new StringBuilder(String.valueOf(getClass().getSimpleName())).append("@").append(Integer.toHexString(hashCode())).toString();
        }
    }

    class ThreadStartAV extends Thread {
        boolean bStarting = true;
        int resolution = 0;
        boolean bAudio = false;
        int mConsumedRVDPAudioNotification = 0;

        public ThreadStartAV(int resolution, boolean bAudio, int mConsumedRVDPAudioNotification) {
            this.resolution = resolution;
            this.bAudio = bAudio;
            this.mConsumedRVDPAudioNotification = mConsumedRVDPAudioNotification;
        }

        public void run() {
            super.run();
            m_bStartAV = true;
            int nCount_10ms = 0;
            while (this.bStarting) {
                if (!ms_bNetworkAvailable) {
                    updateAVListenerInfo(5002, 0, 0);
                    break;
                } else if (m_bAuthRespFromDev) {
                    break;
                } else if (m_handleSession < 0) {
                    if (m_nConnInfo > 5001 && m_nConnInfo <= 5005) {
                        updateAVListenerInfo(m_nConnInfo, 0, 0);
                        break;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    nCount_10ms++;
                    if (nCount_10ms >= 1000) {
                        break;
                    }
                }
            }
            if (isAuthorized()) {
                int nRet = -1;
                synchronized (this) {
                    if (m_threadRecvAVData == null) {
                        m_threadRecvAVData = new ThreadRecvAVData();
                        m_threadRecvAVData.start();
                    }
                    if (m_nAVDataChannel == (byte) 1) {
                        if (m_threadPlayVideo == null) {
                            m_threadPlayVideo = new ThreadPlayVideo();
                            m_threadPlayVideo.start();
                        }
                        if (m_threadPlayAudio == null && this.bAudio) {
                            m_threadPlayAudio = new ThreadPlayAudio();
                            m_threadPlayAudio.start();
                        }
                    } else if (m_nAVDataChannel == (byte) 3 && getVideoSubName().equals(".avi")) {
                        if (m_threadPlayVideo == null) {
                            m_threadPlayVideo = new ThreadPlayVideo();
                            m_threadPlayVideo.start();
                        }
                        if (m_threadPlayAudio == null) {
                            m_threadPlayAudio = new ThreadPlayAudio();
                            m_threadPlayAudio.start();
                        }
                    }
                }
                if (m_nAVDataChannel == (byte) 1 || mParam.getModel() < 4) {
                    if (this.bAudio) {
                        Ex_IOCTRLAVStream stIOCtrlAV = new Ex_IOCTRLAVStream(m_nCurCamIndex, 0, this.mConsumedRVDPAudioNotification);
                        byte[] bytIOData = stIOCtrlAV.getBytes();
                        nRet = sendIOCtrl(m_handleSession, 3, bytIOData, bytIOData.length, 4);
                    }
                    nRet = sendIOCtrl_PlayVideo(m_nCurCamIndex, this.resolution, this.mConsumedRVDPAudioNotification);
                    if (nRet < 0) {
                        m_nConnInfo = 5005;
                        updateAVListenerInfo(m_nConnInfo, nRet, 0);
                    }
                }
                if (m_nAVDataChannel == (byte) 3) {
                    sendIOCtrl_playback(0);
                }
                if (m_nAVDataChannel == (byte) 4) {
                    sendIOCtrl_download(16);
                }
            } else {
                if (m_handleSession >= 0) {
                    m_nConnInfo = 5001;
                } else {
                    m_nConnInfo = 5005;
                }
                updateAVListenerInfo(m_nConnInfo, 0, 0);
            }
            m_bStartAV = true;
            m_threadStartAV = null;
        }

        public void stopThread() {
            this.bStarting = false;
            try {
                if (isAlive()) {
                    try {
                        join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (NullPointerException e2) {
            }
        }

        public String toString() {
            return new StringBuilder(String.valueOf(getClass().getSimpleName())).append("@").append(Integer.toHexString(hashCode())).toString();
        }
    }

    class ThreadRecvIOCtrl extends Thread {
        byte[] pIOData = new byte[5120];
        byte[] pIODataTmp = new byte[5120];
        int[] nRecvSize = new int[1];
        int nCurStreamIOType = 0;
        int nRet = 0;
        int[] arrReadTmp = new int[1];
        volatile boolean bRecvingIO = true;
        AVStreamIOHead pStreamIOHead = new AVStreamIOHead();
        AVIOCtrlHead stIOCtrlHead = new AVIOCtrlHead();

        // Retries on timeout while receiving; after stopping it gives up after two failed reads.
        int readDataFromRemote(int SessionHandle, byte Channel, byte[] DataBuf, int[] DataSize, int TimeOut_ms) {
            int nRet = -1;
            int nTotalRead = 0;
            int nExitLiveviewCount = 0;
            while (nTotalRead < DataSize[0]) {
                this.arrReadTmp[0] = DataSize[0] - nTotalRead;
                nRet = PPPP_APIs.PPPP_Read(SessionHandle, Channel, this.pIODataTmp, this.arrReadTmp, TimeOut_ms);
                System.arraycopy(this.pIODataTmp, 0, DataBuf, nTotalRead, this.arrReadTmp[0]);
                nTotalRead += this.arrReadTmp[0];
                if (this.bRecvingIO) {
                    if (nRet == -3) {
                        continue;
                    }
                } else {
                    if (nRet == 0) {
                        nExitLiveviewCount = 0;
                    } else {
                        nExitLiveviewCount++;
                    }
                    if (nExitLiveviewCount < 2) {
                        continue;
                    }
                    nRet = -3;
                    this.nRecvSize[0] = -2;
                }
                break;
            }
            return nRet;
        }
    }

}
