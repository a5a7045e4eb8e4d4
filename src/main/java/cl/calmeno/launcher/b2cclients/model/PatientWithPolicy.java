package cl.calmeno.launcher.b2cclients.model;

/**
 * A patient together with the policy it was listed under, so a patient on two policies gives two
 * entries.
 */
public class PatientWithPolicy extends Patient {
    private Policy policy;

    public Policy getPolicy() {
        return policy;
    }

    public void setPolicy(Policy policy) {
        this.policy = policy;
    }
}
