/*
 * Declares one no-argument callback for each device judgment outcome, including failure.
 */
package com.example.equipmentjudgment.callback;

public interface EquipmentJudgmentCallBack {
    public void NormalEquipment();
    public void AbnormalEquipment();
    public void MultiSwitchEquipment();
    public void SimulatorEquipment();
    public void DeviceJudgmentFailed();

}
