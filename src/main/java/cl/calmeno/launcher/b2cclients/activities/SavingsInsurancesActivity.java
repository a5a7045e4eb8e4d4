/*
 * Shows the summary of one savings insurance policy as six label and value rows, filled from the
 * Insurance and InsuranceDetailResponse extras of the launching Intent. It also offers buttons
 * that pass the detail on to the transactions and distribution screens. onCreate sets up the
 * toolbar, then calls initViews, initDataSources and setData in that order. initViews looks up the
 * rows and the distribution button, initDataSources builds the parallel names and values arrays,
 * and setData copies them into the rows by position. initDataSources depends on the button that
 * initViews looked up, and setData depends on both arrays.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.model.Insurance;
import cl.calmeno.launcher.b2cclients.responses.InsuranceDetailResponse;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import java.util.ArrayList;

public class SavingsInsurancesActivity extends BaseActivity {

    private static final String GONE = "Gone";
    private Insurance ins;
    /**
     * The six included row views, in screen order; setData fills rows[i] from names[i] and
     * values[i], so both arrays must follow this same order.
     */
    private View[] rows;
    private Button buttonMovimientos;
    private Button buttonDistribucionValorPoliza;
    /**
     * Parallel to values: the label at each index belongs with the value at the same index.
     */
    private String[] names;
    private String[] values;
    private InsuranceDetailResponse detail;
    private Toolbar toolbar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savings_insurances);
        toolbar= (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toolbar's up arrow behaves like Back, and finish() then closes this screen.
                onBackPressed();
                finish();
            }
        });
        initViews();
        initDataSources();
        setData();
    }

    private void initViews() {

        rows = new View[]{
                findViewById(R.id.saving_insurance_policy_number),
                findViewById(R.id.saving_insurance_plan),
                findViewById(R.id.saving_insurance_balance),
                findViewById(R.id.saving_insurance_mode),
                findViewById(R.id.saving_insurance_rate_by_year),
                findViewById(R.id.saving_insurance_initial_validity),
        };

        
        buttonMovimientos = (Button) findViewById(R.id.buttonMovimientos);
        buttonMovimientos.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                goToTransactions();
            }
        });

        buttonDistribucionValorPoliza = (Button) findViewById(R.id.buttonDistribucionValorPoliza);
        buttonDistribucionValorPoliza.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                goToDistributions();
            }
        });

        // Needs the launching Intent to carry extras, since getExtras() returns null when it has
        // none and this line would then throw.
        detail = (InsuranceDetailResponse) getIntent().getExtras().getSerializable("INSURANCE_DETAIL_DATA");
        if(detail != null) {
            // A non-empty distribution list is enough to reveal the button here, whatever the flag
            // checked in initDataSources says.
            if (detail.getDistribuciones() != null && detail.getDistribuciones().size() > 0) {
                buttonDistribucionValorPoliza.setVisibility(View.VISIBLE);
            }
        }

    }

    private void initDataSources() {

        // The rate row starts hidden, and only the isMostrarTaza branch below makes it visible
        // again.
        View rateRow = findViewById(R.id.saving_insurance_rate_by_year);
        rateRow.setVisibility(View.GONE);
        this.ins = (Insurance) getIntent().getExtras().getSerializable("INSURANCE_DATA");
        this.detail = (InsuranceDetailResponse) getIntent().getExtras().getSerializable("INSURANCE_DETAIL_DATA");

        // Either this flag or the non-empty check in initViews can reveal the button, and neither
        // step hides it.
        if(detail.isMostrarDistribucion())
        {
            buttonDistribucionValorPoliza.setVisibility(View.VISIBLE);
        }

        // The patterns quote $ as a literal before a digit-grouped number, and date fills the
        // balance label as day/month/year.
        String balance = GeneralUtils.stringFromNumber("'$'#,###,###", ins.getBalanc());
        String date = GeneralUtils.stringFromDate("dd/MM/yyyy", ins.getBalanDate());

        ArrayList<String> values = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();

        values.add("" + ins.getPolicyNumber());
        names.add(getString(R.string.policy));

        values.add(ins.getPlan());
        names.add(getString(R.string.plan));

        values.add(balance);
        names.add(getString(R.string.saldo_al) + " " + date);




        values.add(detail.getInvestmentMode());
        names.add(getString(R.string.savings_insurances_investment_mode));

        // The else branch adds a blank pair so that the initial-validity entry still lands at
        // index 5, the position of the sixth row.
        if(detail.isMostrarTaza()) {
            values.add(GeneralUtils.stringFromNumber("#.##'%'", detail.getRateByYear()));
            names.add(getString(R.string.savings_insurances_rate_by_year));
            rateRow.setVisibility(View.VISIBLE);
        }
        else
        {
            values.add("");
            names.add("");
        }


        // Keeps the part before the first T, so a value shaped like yyyy-MM-ddThh:mm:ss shows only
        // its yyyy-MM-dd part.
        String[] vigenciaInicial = detail.getVigenciaInicial().split("T");

        if(vigenciaInicial.length > 0) {
            values.add(vigenciaInicial[0]);
            names.add(getString(R.string.vigenciaInicial));
        }

        this.values = new String[values.size()];
        this.names = new String[names.size()];
        // Names and values always receive the same number of additions, so one loop index serves
        // both lists.
        for(int i = 0; i < values.size(); i++) {

            this.values[i] = values.get(i);
            this.names[i] = names.get(i);

        }


    }

    private void setData() {

        // Reads names[i] and values[i] for every row, so both arrays need at least rows.length
        // entries.
        for(int i = 0; i < rows.length; i++) {
            TextView name = (TextView) this.rows[i].findViewById(R.id.property_name);
            TextView value = (TextView) this.rows[i].findViewById(R.id.property_value);

            name.setText(this.names[i]);
            value.setText(this.values[i]);
        }

        // Only the label of the transactions row is set; its value text is left as the layout
        // provides it.
        TextView transactions = (TextView) findViewById(R.id.saving_insurance_transactions)
                                    .findViewById(R.id.property_name);
        transactions.setText(getString(R.string.savings_insurances_transactions));
    }

    private void goToTransactions() {

        // Passes the detail on under the same extra key that this screen reads it from.
        Intent intent = new Intent(this, TransactionsActivity.class);
        intent.putExtra("INSURANCE_DETAIL_DATA", detail);
        startActivity(intent);
    }

    private void goToDistributions() {

        Intent intent = new Intent(this, DistributionActivity.class);
        intent.putExtra("INSURANCE_DETAIL_DATA", detail);
        startActivity(intent);

    }

    private void setActionBar() {


    }

}
