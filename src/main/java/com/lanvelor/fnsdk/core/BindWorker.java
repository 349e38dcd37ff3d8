package com.lanvelor.fnsdk.core;

class BindWorker extends Thread {
  final TempLoginManager owner;
  private final boolean checkOnly;
  private final String tip;

  BindWorker(TempLoginManager tempLoginManager, boolean worker, String tip2) {
    this.owner = tempLoginManager;
    this.checkOnly = worker;
    this.tip = tip2;
  }

  @Override
  public void run() {
    owner.onBindCheckResult(checkOnly, tip);
  }
}
