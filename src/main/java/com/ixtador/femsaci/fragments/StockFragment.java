/*
 * Shows a stock quote card built from string arguments under the OPEN, CLOSE, LAST, DATE and NAME
 * keys. The change from close to last appears as a percentage, colored and given an up or down
 * arrow by its sign. The three prices are shown with two decimals.
 */
package com.ixtador.femsaci.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtador.femsaci.R;

public class StockFragment extends Fragment {

    /**
     * Argument keys. Callers store every value as a string, with the prices as decimal text.
     */
    public static String OPEN = "OPEN";
    public static String CLOSE = "CLOSE";
    public static String LAST = "LAST";
    public static String DATE = "DATE";
    public static String NAME = "NAME";

    public StockFragment(){}

    public static StockFragment newInstance(Bundle bundle){
        StockFragment fragment = new StockFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate( R.layout.layout_bolsa_de_valores, container, false );
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated( view, savedInstanceState );

        TextView tvOpen, tvClose, tvLast, tvDate, tvName, tvPercentage;
        ImageView ivArrow;

        tvOpen = (TextView) view.findViewById( R.id.tvStockOpen );
        tvClose = (TextView) view.findViewById( R.id.tvStockClose );
        tvLast = (TextView) view.findViewById( R.id.tvStockLast );
        tvDate = (TextView) view.findViewById( R.id.tvStockDate );
        tvName = (TextView) view.findViewById( R.id.tvStockName );
        tvPercentage = (TextView) view.findViewById( R.id.tvStockPercent );
        ivArrow = (ImageView) view.findViewById( R.id.ivStockArrow );

        // Date and name are set before any parsing, so they still show when the numbers fail.
        tvDate.setText( getArguments().getString( DATE ) );
        tvName.setText( getArguments().getString( NAME ) );

        // A missing value (null) or text that isn't a number makes parseFloat throw. The catch
        // then leaves the percentage, the price views and the arrow at their layout defaults.
        try {
            float fLast = Float.parseFloat( getArguments().getString( LAST ) );
            float fClose = Float.parseFloat( getArguments().getString( CLOSE ) );
            float fOpen = Float.parseFloat( getArguments().getString( OPEN ) );

            // Percent change of last against close: last 105 with close 100 gives 5.00%, and last
            // 98 gives -2.00%. A zero close produces an infinite or NaN value rather than an
            // exception.
            float fPercentage = (( fLast / fClose ) - 1 ) * 100;

            // Formatting uses the default locale, so the decimal separator follows the device's
            // setting.
            tvPercentage.setText( String.format( "%.02f", fPercentage ) + "%" );

            tvOpen .setText( String.format( "%.02f", fOpen ) );
            tvLast .setText( String.format( "%.02f", fLast ) );
            tvClose .setText( String.format( "%.02f", fClose ) );

            // Zero change counts as a rise, while a NaN fails this test and takes the red branch.
            if( fPercentage >= 0 ){
                ivArrow.setImageResource( R.drawable.icon_arrow );
                tvPercentage.setTextColor( ContextCompat.getColor( getActivity(), R.color.color_green ) );
            }else{
                tvPercentage.setTextColor( ContextCompat.getColor( getActivity(), R.color.color_main_red ) );
                ivArrow.setImageResource( R.drawable.icon_arrow_02 );
            }
        }catch( Exception e ){
        }
    }
}
