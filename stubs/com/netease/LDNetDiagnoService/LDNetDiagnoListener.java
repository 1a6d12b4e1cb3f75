// Stand-in for NetEase LDNetDiagnoService's listener: the log lines, progress and final report of a diagnosis.
package com.netease.LDNetDiagnoService;

public interface LDNetDiagnoListener {
    void OnNetDiagnoFinished(String log);

    void OnNetDiagnoUpdated(String log);

    void OnNetDiagnoProgress(int count, int finishedCount);
}
