package peltefen.photowrap;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import paradva.nikunj.nikads.view.model.AdsResponce;

public class AdsRecylerView extends RecyclerView.Adapter<AdsRecylerView.Holder> {
    private Context context;
    private List<AdsResponce> list;

    public AdsRecylerView(Context context, List<AdsResponce> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false leaves adding the row to the RecyclerView.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.ads_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final AdsResponce ad = list.get(position);
        holder.name.setText(ad.app_name);
        // A holder is rebound each time it is recycled, so each bind replaces the listener with
        // one that captures this position's ad.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ad.package_name)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView name;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.adName);
        }
    }
}
