/*
 * Thread that passes its check-only flag and tip text to LoginManager.onBindCheckResult, so that
 * method runs off the caller's thread.
 */
package com.lanvelor.fnsdk.core;

class BindWorker extends Thread {
  final LoginManager owner;
  private final boolean checkOnly;
  private final String tip;

  BindWorker(LoginManager tempLoginManager, boolean worker, String tip) {
    this.owner = tempLoginManager;
    this.checkOnly = worker;
    this.tip = tip;
  }

  @Override
  public void run() {
    owner.onBindCheckResult(checkOnly, tip);
  }
}
