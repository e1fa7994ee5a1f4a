package app.adblock;

import android.content.Context;
import android.content.SharedPreferences;

import com.bumptech.glide.manager.l_2;
import com.bumptech.glide.manager.m_2;

import disk.CacheEntry;
import disk.DiskCache;
import supplier.ServiceSupplier;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;

public final class AdBlocker {

    public static AdBlocker instance;
    /**
     * The three fields below are typed Object because each constructor stores something different
     * in them. For the Context constructor they are two HashSet<String> and a SharedPreferences.
     * For the DiskCache constructor they are the cache, a boolean[] or null, and the CacheEntry.
     * For the supplier constructor they are an m_2, the supplier and the listener. Every cast in
     * the methods assumes one of these layouts, so calling a method on an instance built by a
     * different constructor throws ClassCastException.
     */
    public final Object whitelist;
    public final Object blockedDomains;
    public final Object prefs;
    public boolean enabled;
    /**
     * Synchronized lazy singleton. Only the context passed on the first call is used; later calls
     * return the same instance and ignore their argument.
     */
    public static synchronized AdBlocker getInstance(Context context) {
        if (instance == null) {
            // Instances built directly through the other constructors are never stored here; only
            // the Context constructor feeds the singleton.
            instance = new AdBlocker(context);
        }
        return instance;
    }
    
    public AdBlocker(Context context) {
        // Going through the application context means the stored preferences object does not keep
        // an Activity alive for the lifetime of the static instance.
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("AdBlockerPrefs", Context.MODE_PRIVATE);
        this.prefs = prefs;
        // A missing key yields false, so blocking starts off until the preference is written as
        // true.
        enabled = prefs.getBoolean("ad_blocker_enabled", false);
        // Being a set, repeated adds below are harmless. For example, "advertising.com" is added
        // three times, twice here and once in the bulk list, yet it is stored once.
        HashSet<String> blockedDomains = new HashSet<>();
        this.blockedDomains = blockedDomains;
        HashSet<String> whitelist = new HashSet<>();
        this.whitelist = whitelist;
        // Whitelist entries are kept in lower case, as isWhitelisted compares them against a
        // lower-cased URL.
        whitelist.add("appsite.example");
        whitelist.add("www.appsite.example");
        
        blockedDomains.add("doubleclick.net");
        blockedDomains.add("googleadservices.com");
        blockedDomains.add("googlesyndication.com");
        blockedDomains.add("google-analytics.com");
        blockedDomains.add("adservice.google.com");
        blockedDomains.add("pagead2.googlesyndication.com");
        blockedDomains.add("afs.googlesyndication.com");
        blockedDomains.add("www.googletagservices.com");
        blockedDomains.add("www.google-analytics.com");
        blockedDomains.add("ssl.google-analytics.com");
        // Entries are stored exactly as written. A few carry a path ("facebook.com/tr",
        // "youtube.com/pagead") or are a single label ("qpon"), so the set does not hold host
        // names only.
        blockedDomains.add("facebook.com/tr");
        blockedDomains.add("connect.facebook.net");
        blockedDomains.add("staticxx.facebook.com");
        blockedDomains.add("ads.yahoo.com");
        blockedDomains.add("adserver.yahoo.com");
        blockedDomains.add("analytics.yahoo.com");
        blockedDomains.add("advertising.com");
        blockedDomains.add("adcolony.com");
        blockedDomains.add("admob.com");
        blockedDomains.add("adobedtm.com");
        blockedDomains.add("amazon-adsystem.com");
        blockedDomains.add("scorecardresearch.com");
        blockedDomains.add("outbrain.com");
        blockedDomains.add("taboola.com");
        blockedDomains.add("criteo.com");
        blockedDomains.add("adsafeprotected.com");
        blockedDomains.add("moatads.com");
        blockedDomains.add("serving-sys.com");
        blockedDomains.add("rubiconproject.com");
        blockedDomains.add("pubmatic.com");
        blockedDomains.add("advertising.com");
        blockedDomains.add("indexww.com");
        blockedDomains.add("openx.net");
        blockedDomains.add("mathtag.com");
        blockedDomains.add("rlcdn.com");
        blockedDomains.add("adsrvr.org");
        blockedDomains.add("turn.com");
        blockedDomains.add("adnxs.com");
        blockedDomains.add("casalemedia.com");
        blockedDomains.add("bluekai.com");
        blockedDomains.add("exelator.com");
        blockedDomains.add("quantserve.com");
        blockedDomains.add("yieldmo.com");
        blockedDomains.add("mixpanel.com");
        blockedDomains.add("hotjar.com");
        blockedDomains.add("clarity.ms");
        blockedDomains.add("mouseflow.com");
        blockedDomains.add("crazyegg.com");
        blockedDomains.add("newrelic.com");
        blockedDomains.add("nr-data.net");
        blockedDomains.add("imasdk.googleapis.com");
        blockedDomains.add("youtube.com/api/stats/ads");
        blockedDomains.add("youtube.com/pagead");
        blockedDomains.add("youtube.com/ptracking");
        blockedDomains.add("unity3d.com");
        blockedDomains.add("applovin.com");
        blockedDomains.add("vungle.com");
        blockedDomains.add("chartboost.com");
        blockedDomains.add("inmobi.com");
        blockedDomains.add("flurry.com");
        blockedDomains.add("mopub.com");
        blockedDomains.add("tapjoy.com");

        // Movie/Streaming site ad domains
        blockedDomains.add("cymruads.net");
        blockedDomains.add("cymru-push.com");
        blockedDomains.add("movieads.cymru");
        blockedDomains.add("streamads.cymru");
        blockedDomains.add("bollyads.net");
        blockedDomains.add("desiadz.com");
        blockedDomains.add("filmyfly-ads.com");
        blockedDomains.add("ff-redirect.com");
        blockedDomains.add("flyads.net");
        blockedDomains.add("cymrupop.com");
        blockedDomains.add("filmyfly-push.com");
        blockedDomains.add("filmyfly-popup.com");
        blockedDomains.add("bollywoodads.net");
        blockedDomains.add("indianmovieads.com");
        blockedDomains.add("streamrail.com");
        blockedDomains.add("vidads.com");
        blockedDomains.add("video-ads.com");
        blockedDomains.add("streamplayer-ad.com");
        blockedDomains.add("movieplayer-ads.com");
        blockedDomains.add("watchads.net");
        blockedDomains.add("downloadads.net");
        blockedDomains.add("movie-download-ads.com");
        blockedDomains.add("filepress-ads.com");
        blockedDomains.add("gdtot-ads.com");
        blockedDomains.add("adsterra.com");
        blockedDomains.add("adsterra.net");
        blockedDomains.add("adsterratech.com");
        blockedDomains.add("propellerads.com");
        blockedDomains.add("propellerclick.com");
        blockedDomains.add("popcash.net");
        blockedDomains.add("popads.net");
        blockedDomains.add("monetag.com");
        blockedDomains.add("hilltopads.com");
        blockedDomains.add("wiris.net");
        blockedDomains.add("bidgear.com");
        blockedDomains.add("1xbet.com");
        blockedDomains.add("bet365.com");
        blockedDomains.add("clickadu.com");
        blockedDomains.add("exo-click.com");
        blockedDomains.add("exoclick.com");
        blockedDomains.add("juicyads.com");
        blockedDomains.add("realsrv.com");

        // Streaming/Movie Site Ad URLs
        blockedDomains.add("mkvcinemas.com");
        blockedDomains.add("katmoviehd.sx");
        blockedDomains.add("gdtot.iot");
        blockedDomains.add("filepress.action");
        blockedDomains.add("droplink.co");
        blockedDomains.add("gplinks.co");
        blockedDomains.add("pdisk1.net");
        blockedDomains.add("cbox.ws");
        blockedDomains.add("1xvibe.com");
        blockedDomains.add("1xvibe.net");
        blockedDomains.add("bestagd.eu");
        blockedDomains.add("bestadbid.com");
        blockedDomains.add("bestadsforyou.com");
        blockedDomains.add("youradexchange.com");
        blockedDomains.add("adsnetwork.xyz");
        blockedDomains.add("push-notification.com");
        blockedDomains.add("webpushr.com");
        blockedDomains.add("pushalert.co");
        blockedDomains.add("onesignal.com");
        blockedDomains.add("pushcrew.com");
        blockedDomains.add("pushnami.com");
        blockedDomains.add("pushly.com");
        blockedDomains.add("pushwhy.com");
        blockedDomains.add("notifpush.com");
        blockedDomains.add("pushnott.com");

        // Popup Ads & Redirect Ads
        blockedDomains.add("ik.sparelythird.com");
        blockedDomains.add("a0yran6cdn.site");
        blockedDomains.add("a03yrancdn.site");
        blockedDomains.add("allmovieland.link");
        blockedDomains.add("agl002.org");
        blockedDomains.add("sharethis.com");
        blockedDomains.add("sparelythird.com");
        blockedDomains.add("oa.airshedcoart.com");
        blockedDomains.add("airshedcoart.com");

        // Popup/Redirect Service Ad Domains
        blockedDomains.add("filmy4kat.site");
        blockedDomains.add("cank9.site");
        blockedDomains.add("quge5.com");
        blockedDomains.add("6opo.com");
        blockedDomains.add("purposelyhandful.com");
        blockedDomains.add("upskittyan.com");
        blockedDomains.add("jmosl.com");
        blockedDomains.add("094kk.com");
        blockedDomains.add("protrafficinspector.com");
        blockedDomains.add("meetingactual.com");
        blockedDomains.add("preferencenail.com");
        blockedDomains.add("weirdopt.com");
        blockedDomains.add("wayfarerorthodox.com");
        blockedDomains.add("lackeysmuscids.cfd");
        blockedDomains.add("show-sb.com");
        blockedDomains.add("cdn.show-sb.com");
        blockedDomains.add("creative-sb1.com");
        blockedDomains.add("flushpersist.com");
        blockedDomains.add("storageimagedisplay.com");
        blockedDomains.add("cdn.storageimagedisplay.com");
        blockedDomains.add("newsix.site");
        blockedDomains.add("1337x.newsix.site");
        blockedDomains.add("ajax.googleapis.com");
        blockedDomains.add("d1pk6uu6wqrpce.cloudfront.net");
        blockedDomains.add("static.cloudflareinsights.com");
        blockedDomains.add("ukentaspectsofc.org");

        blockedDomains.add("preferencenail.com");
        blockedDomains.add("lackeysmuscids.cfd");
        blockedDomains.add("protrafficinspector.com");
        blockedDomains.add("meetingactual.com");

        // Popup/Tracking scripts
        blockedDomains.add("mn.solubleleonine.com");
        blockedDomains.add("buzzheavier.com");
        blockedDomains.add("plumous.spinoutjotafared.qpon");
        blockedDomains.add("glooms.spumiercithara.qpon");
        blockedDomains.add("qpon");
        blockedDomains.add("onclickads.net");
        blockedDomains.add("onclasrv.com");
        blockedDomains.add("syndication.exoclick.com");
        blockedDomains.add("main.exoclick.com");
        blockedDomains.add("ads.exoclick.com");
        blockedDomains.add("syndication.propellerads.com");
        blockedDomains.add("go.propellerads.com");
        blockedDomains.add("ads.propellerads.com");
        
        // Bulk domain blocklist
        String[] domains = {
            "1rx.io",
            "2020mustang.com",
            "2linkpath.com",
            "2znp09oa.com",
            "30ads.com",
            "3337723.com",
            "33across.com",
            "3lift.com",
            "3o9s.short.gy",
            "4info.com",
            "4jnzhl0d0.com",
            "6sc.co",
            "7cnq.net",
            "82o9v830.com",
            "a-ads.com",
            "a.muloqot.uz",
            "a.vartoken.com",
            "a.vdo.ai",
            "a.vfghd.com",
            "a.vfgtb.com",
            "a135.wftv.com",
            "a5.overclockers.ua",
            "aa-metrics.beauty.hotpepper.jp",
            "aa-metrics.recruit-card.jp",
            "aa-metrics.trip-ai.jp",
            "aax-eu-dub.amazon.com",
            "aaxads.com",
            "ablink.comms.trainline.com",
            "ablink.info.wise.com",
            "ablink.news.emails-puregym.com",
            "ablinks.mail.hinge.co",
            "aboardlevel.com",
            "absolutering.com",
            "absorbingband.com",
            "abstractedauthority.com",
            "abtasty.com",
            "accountsdoor.com",
            "acebunny.com",
            "acemlnb.com",
            "acobt.tech",
            "acridtwist.com",
            "actonsoftware.com",
            "actuallysnake.com",
            "acuityplatform.com",
            "ad-cupid.com",
            "ad-delivery.net",
            "ad-score.com",
            "ad.allboxing.ru",
            "ad.bitmedia.io",
            "ad.dnoticias.pt",
            "ad.exyws.org",
            "ad.gt",
            "ad.intl.xiaomi.com",
            "ad.lgappstv.com",
            "ad.mg",
            "ad.myapple.pl",
            "ad.mynetreklam.com.streamprovider.net",
            "ad.nettvservices.com",
            "ad.period-calendar.com",
            "ad.reachlocal.com",
            "ad.style",
            "ad.universcine.com",
            "ad.xiaomi.com",
            "ad.xmovies8.si",
            "ad.ztylez.com",
            "ad2.netriota.hu",
            "ad2.nmm.de",
            "ad4mat.com",
            "ad4mat.de",
            "ad4mat.net",
            "adabra.com",
            "adalliance.io",
            "adbilty.me",
            "adblade.org",
            "adcampo.com",
            "adcannyads.com",
            "adcel.co",
            "adclixx.net",
            "adcolony.com",
            "adcovery.com",
            "ade.clmbtech.com",
            "adeimptrck.com",
            "adetracking.com",
            "adfeed.marchex.com",
            "adhaven.com",
            "adhigh.net",
            "adhub.media",
            "adhunter.media",
            "adingo.jp",
            "adjust.com",
            "adlightning.com",
            "adm.fwmrm.net",
            "admanmedia.com",
            "admantx.com",
            "admaster.com.cn",
            "admatchly.com",
            "admeridianads.com",
            "admidadsp.com",
            "admixer.net",
            "adn.lrb.co.uk",
            "adnami.io",
            "adnetasia.com",
            "adnium.com",
            "adnxs-simple.com",
            "adopsboost.com",
            "adoptum.net",
            "adoric-om.com",
            "adprofits.ru",
            "adpushup.com",
            "adrecover.com",
            "ads-backend.chaincliq.com",
            "ads-bilek.com",
            "ads-dev.pinterest.com",
            "ads-game-187f4.firebaseapp.com",
            "ads-img.mozilla.org",
            "ads-portal-cdn.vidaatv.net",
            "ads-twitter.com",
            "ads.365.mk",
            "ads.73dpi.com",
            "ads.aavv.com",
            "ads.acpc.cat",
            "ads.acrosspf.com",
            "ads.adred.de",
            "ads.adstream.com.ro",
            "ads.alive.com",
            "ads.annabac.com",
            "ads.bb59.ru",
            "ads.boerding.com",
            "ads.casumoaffiliates.com",
            "ads.cheabit.com",
            "ads.citymagazine.si",
            "ads.clasificadox.com",
            "ads.colombiaonline.com",
            "ads.comeon.com",
            "ads.dailycamera.com",
            "ads.devmates.com",
            "ads.doit.com.cn",
            "ads.elcarado.com",
            "ads.emdee.ca",
            "ads.epi.sk",
            "ads.fastcomgroup.it",
            "ads.femmefab.nl",
            "ads.formit.cz",
            "ads.gaming1.com",
            "ads.getlucky.com",
            "ads.gld.dk",
            "ads.hsoub.com",
            "ads.imagistica.com",
            "ads.independent.com.mt",
            "ads.kabooaffiliates.com",
            "ads.leovegas.com",
            "ads.liberte.pl",
            "ads.ma7.tv",
            "ads.mail.bg",
            "ads.mediasmart.es",
            "ads.meetcelebs.com",
            "ads.miarroba.com",
            "ads.mic.com",
            "ads.mobilebet.com",
            "ads.mozilla.org",
            "ads.muslimehelfen.org",
            "ads.mvscoelho.com",
            "ads.myadv.org",
            "ads.ndtv1.com",
            "ads.opensubtitles.org",
            "ads.oxyshop.cz",
            "ads.paymonex.net",
            "ads.pexi.nl",
            "ads.pfl.ua",
            "ads.pinterest.com",
            "ads.prod.webservices.mozgcp.net",
            "ads.pubmatic.com",
            "ads.radio1.lv",
            "ads.revjet.com",
            "ads.samsung.com",
            "ads.schmoozecom.net",
            "ads.sjon.info",
            "ads.socialtheater.com",
            "ads.soweb.gr",
            "ads.suomiautomaatti.com",
            "ads.syscdn.de",
            "ads.thrillsaffiliates.com",
            "ads.tiktok.com",
            "ads.todoti.com.br",
            "ads.toplayaffiliates.com",
            "ads.travelaudience.com",
            "ads.twojatv.info",
            "ads.unison.bg",
            "ads.uxs.at",
            "ads.v-lazer.com",
            "ads.virtuopolitan.com",
            "ads.walkiberia.com",
            "ads.watson.ch",
            "ads.webinak.sk",
            "ads.yumenetworks.com",
            "ads1-adnow.com",
            "ads2.femmefab.nl",
            "ads2.hsoub.com",
            "ads2.webdrive.no",
            "ads24h.net",
            "ads3-adnow.com",
            "adsbydelema.com",
            "adsco.re",
            "adsdk.yandex.ru",
            "adsensecustomsearchads.com",
            "adserve.gkeurope.de",
            "adserve.io",
            "adserve.jbs.org",
            "adserver.adverty.com",
            "adserver.anawe.cz",
            "adserver.ariase.org",
            "adserver.bdoce.cl",
            "adserver.bizedge.com",
            "adserver.cdnstream.com",
            "adserver.cherryfind.co.uk",
            "adserver.diariodosertao.com.br",
            "adserver.echdk.pl",
            "adserver.generationiron.com",
            "adserver.ilango.de",
            "adserver.industryarena.com",
            "adserver.info7.mx",
            "adserver.kontent.com",
            "adserver.mobi",
            "adserver.otthonom.hu",
            "adserver.pampa.com.br",
            "adserver.piksel.mk",
            "adserver.scr.sk",
            "adserver.smgfiles.com",
            "adserver.trojaner-info.de",
            "adserver.tupolska.com",
            "adserver.waggonerguide.com",
            "adserverpub.com",
            "adserverxxl.de",
            "adservice.google.com",
            "adservice.google.com.mt",
            "adservingfront.com",
            "adservrs.com",
            "adservrs.com.edgekey.net",
            "adsflowprime.top",
            "adshrink.it",
            "adsiduous.com",
            "adskeeper.co.uk",
            "adskeeper.com",
            "adsmartracker.com",
            "adsmetadata.startappservice.com",
            "adsolut.in",
            "adspredictiv.com",
            "adspsp.com",
            "adsroller.com",
            "adsrv.kobi.tv",
            "adsrv.moebelmarkt.tv",
            "adsrv2.swidnica24.pl",
            "adstacks.in",
            "adstanding.com",
            "adsxyz.com",
            "adt598.com",
            "adtech.com",
            "adtechjp.com",
            "adthrive.com",
            "adtilt.com",
            "adtng.com",
            "adtrack.voicestar.com",
            "adtraction.com",
            "adv.donejty.pl",
            "adv.mpvc.it",
            "advangelists.com",
            "adventurousamount.com",
            "advertipros.com",
            "advertising.com",
            "adview.com",
            "adwebone.com",
            "adx.gayboy.at",
            "adyoulike.com",
            "adz.rashflash.com",
            "adzestocp.com",
            "aerialapps.com",
            "aerserv.com",
            "affec.tv",
            "affiliate.treated.com",
            "afflnx.com",
            "afraidlanguage.com",
            "agkn.com",
            "aheadday.com",
            "airplanecoffee.com",
            "airpush.com",
            "ak0gsh40.com",
            "alchemist.go2cloud.org",
            "algorix.co",
            "aliasanvil.com",
            "alikeaddition.com",
            "alluringbucket.com",
            "aloofmetal.com",
            "aloofvest.com",
            "alphonso.tv",
            "als-svc.nytimes.com",
            "analytics-production.hapyak.com",
            "analytics.algoepico.net",
            "analytics.bitrix.info",
            "analytics.cloudron.io",
            "analytics.ext.go-tellm.com",
            "analytics.htmedia.in",
            "analytics.icons8.com",
            "analytics.inlinemanual.com",
            "analytics.jst.ai",
            "analytics.justuno.com",
            "analytics.lucid.app",
            "analytics.mailmunch.co",
            "analytics.mobile.yandex.net",
            "analytics.momentum-institut.at",
            "analytics.myfinance.com",
            "analytics.ostr.io",
            "analytics.phando.com",
            "analytics.picsart.com",
            "analytics.pinterest.com",
            "analytics.pointdrive.linkedin.com",
            "analytics.poolshool.com",
            "analytics.posttv.com",
            "analytics.santander.co.uk",
            "analytics.swiggy.com",
            "analytics.tiktok.com",
            "analytics.xelondigital.com",
            "analyticsapi.happypancake.net",
            "ancientact.com",
            "androiddownload.net",
            "angossa.com",
            "aniview.com",
            "annoyedairport.com",
            "annoyingacoustics.com",
            "anrdoezrs.net",
            "anstrex.com",
            "api.affiliations.site",
            "api.amplitude.com",
            "api.appmetrica.yandex.ru",
            "api.eu.amplitude.com",
            "api.iterable.com",
            "api.kameleoon.com",
            "api.lab.amplitude.com",
            "api.rudderlabs.com",
            "api.swetrix.com",
            "api2.amplitude.com",
            "apolloprogram.io",
            "app-analytics-v2.snapchat.com",
            "app-analytics.snapchat.com",
            "app-measurement.com",
            "app.pendo.io",
            "app2.salesmanago.pl",
            "appboycdn.com",
            "aps.hearstnp.com",
            "apsalar.com",
            "aptabase.com",
            "apu.samsungelectronics.com",
            "aquaticowl.com",
            "aralego.com",
            "archswimming.com",
            "aromamirror.com",
            "as2.adserverhd.com",
            "aserv.motorsgate.com",
            "asewlfjqwlflkew.com",
            "askdriver.com",
            "aso1.net",
            "aswpapius.com",
            "aswpsdkus.com",
            "async.gsyndication.com",
            "at-o.net",
            "ato.mx",
            "attractionbanana.com",
            "attribution.report",
            "aud.pubmatic.com",
            "audience.media",
            "audienceinsights.com",
            "audio.ad",
            "augur.io",
            "avalonalbum.com",
            "avazutracking.net",
            "awstrack.me",
            "awzbijw.com",
            "axonix.com",
            "ay.delivery",
            "ayads.co",
            "b-s.tercept.com",
            "b.videoamp.com",
            "b3.videoamp.com",
            "bagsurprise.com",
            "banner.finzoom.ro",
            "banner.reinstil.de",
            "banner10.zetasystem.dk",
            "bannermanager.bnr.bg",
            "banners.payserve.com",
            "bannertrack.net",
            "bannieres.wdmedia.net",
            "baremetrics.com",
            "basketballbelieve.com",
            "bastingart.com",
            "bat.bing.com",
            "beachfront.com",
            "beacon.gu-web.net",
            "beacon.netflix.com",
            "beacons.gcp.gvt2.com",
            "beacons.gvt2.com",
            "bebi.com",
            "beemray.com",
            "behavioralengine.com",
            "benefits.sovendus.com",
            "benfly.net",
            "bespoke.iln8.net",
            "bestboundary.com",
            "bestbuy.7tiv.net",
            "bewilderedblade.com",
            "bfmio.com",
            "bhcumsc.com",
            "bid.pubmatic.com",
            "bidbarrel.cbsnews.com",
            "bidpapers.com",
            "bidr.io",
            "bidsopt.com",
            "bidtellect.com",
            "big-bang-ads.com",
            "bigfishapparel.com",
            "bigreal.org",
            "bigworldfashion.com",
            "billtable.com",
            "birthdaybelief.com",
            "bizible.com",
            "bizzclick.com",
            "bkrtx.com",
            "bleachbubble.com",
            "blis.com",
            "blockadblock.com",
            "blueconic.com",
            "blueconic.net",
            "bluenest.net",
            "blushingbeast.com",
            "blushingbread.com",
            "bnrs.ilm.ee",
            "boffoadsapi.com",
            "boilingmadsoup.com",
            "bongacash.com",
            "boomtrain.com",
            "boredcrown.com",
            "bounceads.net",
            "bounceexchange.com",
            "bowie-cdn.fathomdns.com",
            "bpu.samsungelectronics.com",
            "brand-display.com",
            "brandybison.com",
            "braze.eu",
            "breadbalance.com",
            "breakableinsurance.com",
            "breaktime.com.tw",
            "brealtime.com",
            "brightcom.com",
            "brightmountainmedia.com",
            "broadcastbed.com",
            "broadstreetads.com",
            "browser-http-intake.logs.datadoghq.com",
            "browser-http-intake.logs.datadoghq.eu",
            "btglss.net",
            "btrll.com",
            "bubblyaction.com",
            "buddycanvas.com",
            "c212.net",
            "cakesdrum.com",
            "calculatingcircle.com",
            "calculatorstatement.com",
            "call-ad-network-api.marchex.com",
            "callousbrake.com",
            "callrail.com",
            "calmcactus.com",
            "calypsocapsule.com",
            "capriciouscorn.com",
            "captainbicycle.com",
            "captainstick.com",
            "cardmethod.com",
            "caringcast.com",
            "cartstack.com",
            "carvecakes.com",
            "cashstaging.me",
            "cattlecommittee.com",
            "causecherry.com",
            "cautiouscredit.com",
            "cdn.bannerflow.com",
            "cdn.branch.io",
            "cdn.freshmarketer.com",
            "cdn.heapanalytics.com",
            "cdn.keywee.co",
            "cdn.mouseflow.com",
            "cdn.onesignal.com",
            "cdn.scarabresearch.com",
            "cdnondemand.org",
            "cedato.com",
            "celtra.com",
            "chairscrack.com",
            "chargecracker.com",
            "chartboost.com",
            "cherriescare.com",
            "childlikecrowd.com",
            "chubbycreature.com",
            "citrusad.net",
            "cl.turkishairlines.com",
            "cl0udh0st1ng.com",
            "clck.ru",
            "clevernt.com",
            "click-1.pl",
            "click.airmalta-mail.com",
            "click.aliexpress.com",
            "click.allkeyshop.com",
            "click.bkdpt.com",
            "click.cartsguru.io",
            "click.ccg.nintendo.com",
            "click.cision.com",
            "click.classmates.com",
            "click.comm.rcibank.co.uk",
            "click.crm.ba.com",
            "click.digital.metaquestmail.com",
            "click.discord.com",
            "click.e.bbcmail.co.uk",
            "click.e.progressive.com",
            "click.e.zoom.us",
            "click.em.blizzard.com",
            "click.email.bbc.com",
            "click.email.lhh.com",
            "click.email.microsoftemail.com",
            "click.email.sonos.com",
            "click.emails.argos.co.uk",
            "click.emails.tuclothing.sainsburys.co.uk",
            "clksite.com",
            "cloudflareinsights.com",
            "cloudguppy.com",
            "clrstm.com",
            "cmp.dmgmediaprivacy.co.uk",
            "cmvrclicks000.com",
            "cnvlink.com",
            "cny.yoyo.org",
            "codeadnetwork.com",
            "cognitiv.ai",
            "coldbalance.com",
            "collector-dev.cdp-dev.cnn.com",
            "collector.cdp.cnn.com",
            "colorfulpet.com",
            "coloroptimizer.com",
            "comfortablecheese.com",
            "communications.melitaltd.com",
            "comparereaction.com",
            "compilework.com",
            "conditionchange.com",
            "conductrics.com",
            "confiant-integrations.net",
            "confidencetalks.com",
            "connectad.io",
            "consciouscheese.com",
            "consensad.com",
            "consensu.org",
            "contadores.miarroba.com",
            "content22.online.citi.com",
            "contrack.link",
            "controlcola.com",
            "converge-digital.com",
            "conversionbet.com",
            "convertingtraffic.com",
            "convrse.media",
            "coolkidsdistrict.com",
            "cootlogix.com",
            "copperstills.net",
            "cosmosjackson.com",
            "cowbelltime.com",
            "coxmt.com",
            "cozyhillside.com",
            "cpu.samsungelectronics.com",
            "crabbychin.com",
            "crashchance.com",
            "crashlytics.com",
            "crashlyticsreports-pa.googleapis.com",
            "cratecamera.com",
            "crazyegg.com",
            "creatopy.net",
            "crimsonmeadow.com",
            "criteo.net",
            "crowdedmass.com",
            "crsspxl.com",
            "crta.dailymail.co.uk",
            "crypto-loot.org",
            "crystalboulevard.com",
            "cs.co",
            "curbminers.com",
            "curveshore.com",
            "cushiondrum.com",
            "customads.co",
            "customerevents.netflix.com",
            "customers.kameleoon.com",
            "cutechin.com",
            "cxense.com",
            "cyclinghere.com",
            "d-collect.jennifersoft.com",
            "d-collector.jennifersoft.com",
            "d1f0tbk1v3e25u.cloudfront.net",
            "d2cmedia.ca",
            "d81mfvml8p5ml.cloudfront.net",
            "dabiaozhi.com",
            "dacdn.visualwebsiteoptimizer.com",
            "dacdn.vwo.com",
            "damageddistance.com",
            "damdoor.com",
            "data.namesakeoscilloscopemarquis.com",
            "datenow.link",
            "daybreaklights.com",
            "decenterads.com",
            "decisivebase.com",
            "decisivedrawer.com",
            "deepintent.com",
            "delicatecascade.com",
            "desertgates.com",
            "desiredirt.com",
            "detailedgovernment.com",
            "detectdiscovery.com",
            "dev.visualwebsiteoptimizer.com",
            "dewdroplagoon.com",
            "dicecandies.com",
            "digestiondrawer.com",
            "direct-events-collector.spot.im",
            "direct-promo.pro",
            "discreetfield.com",
            "displayvertising.com",
            "distillery.wistia.com",
            "districtm.ca",
            "districtm.io",
            "dmp.mall.tv",
            "dnsdelegation.io",
            "do-global.com",
            "dockdigestion.com",
            "dogcollarfavourbluff.com",
            "dotmetrics.net",
            "dotomi.com",
            "doubleverify.com",
            "dpbolvw.net",
            "dpu.samsungelectronics.com",
            "dq95d35.com",
            "dragonbats.com",
            "dsp.colpirio.com",
            "dsp.io",
            "dstillery.com",
            "dustyhammer.com",
            "e-eu.customeriomail.com",
            "e.customeriomail.com",
            "e37364.dscd.akamaiedge.net",
            "echoacloud.com",
            "ecleneue.com",
            "eclicks.deliveroo.com",
            "eclkspbn.com",
            "edaa.eu",
            "edgexads.com",
            "eighthlayer.net",
            "elderlytown.com",
            "em1.yoursantander.co.uk",
            "email-link.adtidy.info",
            "email-link.adtidy.net",
            "email-link.adtidy.org",
            "email-links.crowdfireapp.com",
            "email-open.adtidy.net",
            "email-open.adtidy.org",
            "email-trk.ihg-businessedge.com",
            "email.mg1.substack.com",
            "emailer.stockbit.com",
            "emaillinks.soundiiz.com",
            "emebo.io",
            "emerse.com",
            "emetriq.de",
            "emjcd.com",
            "eml.blackduck.com",
            "emltrk.com",
            "emodoinc.com",
            "emptyescort.com",
            "emxdigital.com",
            "energeticladybug.com",
            "engage.tines.com",
            "engage.windows.com",
            "engagebdr.com",
            "engageya.com",
            "engineertrick.com",
            "enormousearth.com",
            "ensighten.com",
            "enviousthread.com",
            "epom.com",
            "epp.bih.net.ba",
            "eqy.link",
            "erne.co",
            "essaygiants.com",
            "esty.com",
            "et.educationdynamics.com",
            "et.nytimes.com",
            "etracker.com",
            "eule1.pmu.fr",
            "eulerian.net",
            "evadav.com",
            "evadavdsp.pro",
            "evencoating.com",
            "eventexistence.com",
            "events-eu.freshsuccess.com",
            "events-us.freshsuccess.com",
            "everestads.net",
            "everesttech.net",
            "eversales.space",
            "evs.sgmt.loom.com",
            "evyy.net",
            "exampleshake.com",
            "exelate.com",
            "exhibitsneeze.com",
            "exosrv.com",
            "experianmarketingservices.digital",
            "explorads.com",
            "exponea.com",
            "exportdialog.com",
            "extractobservation.com",
            "f.pie.org",
            "f7ds.liberation.fr",
            "fabric.io",
            "fadedsnow.com",
            "fairfeeling.com",
            "fakedisguise.com",
            "fallaciousfifth.com",
            "fallingshoals.com",
            "fam-ad.com",
            "farethief.com",
            "farmergoldfish.com",
            "fast-redirecting.com",
            "fastly-insights.com",
            "faultycanvas.com",
            "fave.co",
            "feedmob.com",
            "figsprotein.com",
            "fillthemap.com",
            "fireads.online",
            "fireads.org",
            "fireworkadservices.com",
            "fireworkanalytics.com",
            "fireworks-advertising.com",
            "fixedfold.com",
            "flairadscpc.com",
            "flakyfeast.com",
            "flashtexting.com",
            "flimsycircle.com",
            "flimsythought.com",
            "flourishinginnovation.com",
            "floweryflavor.com",
            "fontserif.com",
            "foresee.com",
            "forkcdn.com",
            "fourlevelsgame.com",
            "fpjs.io",
            "fraysystems.com",
            "free-counter.co.uk",
            "freecounterstat.com",
            "freedomgrail.com",
            "freewheel.com",
            "freewheel.tv",
            "freezingbuilding.com",
            "frequentflesh.com",
            "freshrelevance.com",
            "fronttoad.com",
            "frtyj.com",
            "frtyk.com",
            "fudgegenie.com",
            "fullrestore.net",
            "fullstory.com",
            "functionalcrown.com",
            "functionalfeather.com",
            "funnelytics.io",
            "funtoyplanet.com",
            "furryfork.com",
            "futuristicfifth.com",
            "futuristicframe.com",
            "fuzzybasketball.com",
            "fwcdn1.com",
            "fwcdn2.com",
            "g2.gumgum.com",
            "ga.clearbit.com",
            "gadsbee.com",
            "gammamaximum.com",
            "gaug.es",
            "gavvia.com",
            "gearwom.de",
            "georiot.com",
            "getintent.com",
            "getmyads.com",
            "getxmlisi.com",
            "glasscoyote.com",
            "glisteningsign.com",
            "gloriousbeef.com",
            "gloyah.net",
            "gml.email",
            "go-link.network",
            "go-mpulse.net",
            "go.dhs.gov",
            "go.eu.sparkpostmail1.com",
            "go.first.org",
            "go.icann.org",
            "go.scmagazine.com",
            "go.usa.gov",
            "go.xlirdr.com",
            "go2affise.com",
            "godseedband.com",
            "gondolagnome.com",
            "googleanalytics.com",
            "googletagmanager.com",
            "gothamads.com",
            "gotoyahoo.com",
            "gotraffic.net",
            "graizoah.com",
            "grandfatherguitar.com",
            "granlite.com",
            "groovespacing.com",
            "grouchybrothers.com",
            "groundtruth.com",
            "growthrx.in",
            "gscontxt.net",
            "guardeddirection.com",
            "guardedschool.com",
            "gumyfui.com",
            "h-bid.com",
            "h-trck.com",
            "h0.t.hubspotemail.net",
            "haikusoap.com",
            "halcyoncanyon.com",
            "halocolor.com",
            "haltingbadge.com",
            "hammerhearing.com",
            "hamsterspot.com",
            "handsomehose.com",
            "handyfireman.com",
            "handyincrease.com",
            "haplesshydrant.com",
            "hayweb.net",
            "hb.afl.rakuten.co.jp",
            "hb.vntsm.com",
            "hbb.afl.rakuten.co.jp",
            "hbopenbid.pubmatic.com",
            "heap.com",
            "heimi-lwx.com",
            "helpcollar.com",
            "hexcan.com",
            "hf5rbejvpwds.com",
            "hfc195b.com",
            "highnoongear.com",
            "historytrade.com",
            "hitcounters.miarroba.com",
            "hits-i.iubenda.com",
            "hits.sh",
            "hlok.qertewrt.com",
            "hocgeese.com",
            "hollowafterthought.com",
            "homelycrown.com",
            "honorableland.com",
            "hoverowl.com",
            "hs-banner.com",
            "hsadspixel.net",
            "hsleadflows.net",
            "hsn.uqhv.net",
            "htlbid.com",
            "hubspotlinks.com",
            "hueads.com",
            "hueadsortb.com",
            "hueadsxml.com",
            "hustlercoach.com",
            "hydraconcept.com",
            "hyprmx.com",
            "hystericalcloth.com",
            "i-i.lt",
            "i305175.net",
            "ibillboard.com",
            "icywinter.com",
            "id5-sync.com",
            "idealadvertising.net",
            "idevaffiliate.com",
            "image2.pubmatic.com",
            "image3.pubmatic.com",
            "image4.pubmatic.com",
            "image6.pubmatic.com",
            "immensehoney.com",
            "imonomy.com",
            "imp.i312864.net",
            "impossibleexpansion.com",
            "impressionmonster.com",
            "improvedigital.com",
            "inclk.com",
            "incoming-telemetry.thunderbird.net",
            "incoming.telemetry.mozilla.org",
            "indexexchange.com",
            "infoevent.startappservice.com",
            "inner-active.com",
            "inquisitiveinvention.com",
            "insgly.net",
            "inskinad.com",
            "inspectlet.com",
            "install.365-stream.com",
            "insticator.com",
            "intelligenceadx.com",
            "intercom-clicks.com",
            "internalcondition.com",
            "ipredictive.com",
            "ipstack.com",
            "irchan.com",
            "is-tracking-pixel-api-prod.appspot.com",
            "islandwebhelp.com",
            "iyfbodn.com",
            "iyfnzgb.com",
            "j93557g.com",
            "jads.co",
            "jamexport.com",
            "jdoqocy.com",
            "jewelrysprings.com",
            "joyoussurprise.com",
            "js-agent.newrelic.com",
            "js-api.otherlevels.com",
            "js-tags.otherlevels.com",
            "js.iterable.com",
            "jsrdn.com",
            "jubilantglimmer.com",
            "juiceblocks.com",
            "juicyads.me",
            "jungroup.com",
            "justicejudo.com",
            "justpremium.com",
            "justwowjars.com",
            "kameleoon.eu",
            "kernellife.com",
            "kickoffo.site",
            "kindlereunion.com",
            "kittycatking.com",
            "klclick.com",
            "klclick1.com",
            "knitstamp.com",
            "knorex.com",
            "knottyswing.com",
            "kost.tv",
            "kpu.samsungelectronics.com",
            "krxd.net",
            "kueezrtb.com",
            "kvsadman.com",
            "l1.britannica.com",
            "lameletters.com",
            "landkarts.com",
            "larati.net",
            "largebrass.com",
            "laughcloth.com",
            "lazybumblebee.com",
            "lead02.com",
            "leadinfo.net",
            "leadplace.fr",
            "leadspace.com",
            "leaplunchroom.com",
            "leftliquid.com",
            "lemmatechnologies.com",
            "lemnisk.co",
            "lever-analytics.com",
            "lfeeder.com",
            "lgsmartad.com",
            "li.alibris.com",
            "li.azstarnet.com",
            "li.dailycaller.com",
            "li.gatehousemedia.com",
            "li.gq.com",
            "li.hearstmags.com",
            "li.livingsocial.com",
            "li.mw.drhinternet.net",
            "li.onetravel.com",
            "li.patheos.com",
            "li.pmc.com",
            "li.realtor.com",
            "li.ziffimages.com",
            "liadm.com",
            "libraryfacts.com",
            "lifeimpressions.net",
            "lightstep.medium.systems",
            "link.axios.com",
            "link.email.davidlloydclubs.co.uk",
            "link.email.usmagazine.com",
            "link.go.chase",
            "link.sbstck.com",
            "link.team.hyperoptic.com",
            "link.theatlantic.com",
            "link.uk.expediamail.com",
            "links.email.crunchbase.com",
            "links.housekeep.com",
            "links.prosservice.fr",
            "links.zoopla.co.uk",
            "linksoutside.com",
            "linkstable.com",
            "linksynergy.com",
            "linkvertise.com",
            "litix.io",
            "live.trmzum.com",
            "livelylaugh.com",
            "livingsleet.com",
            "lkqd.com",
            "lnks.gd",
            "loadsurprise.com",
            "locked4.com",
            "lockerdome.com",
            "log.logrocket.io",
            "log.pinterest.com",
            "log.videocampaign.co",
            "logs.roku.com",
            "logs.spilgames.com",
            "logsss.com",
            "look.djfiln.com",
            "look.ichlnk.com",
            "look.opskln.com",
            "look.ufinkln.com",
            "loopme.com",
            "loudlunch.com",
            "lowest-prices.eu",
            "luckyorange.com",
            "ludicrousarch.com",
            "lyricshook.com",
            "lytics.io",
            "m.trb.com",
            "m2.ai",
            "m32.media",
            "m6r.eu",
            "madcpms.com",
            "madinad.com",
            "magicadz.co",
            "magicaljoin.com",
            "magsrv.com",
        };
        // Add all domains to the blocklist
        for (String domain : domains) {
            // Trimming strips stray spaces around a bulk entry, so " 1rx.io " and "1rx.io" end up
            // as the same set member.
            String d = domain.trim();
            // A blank entry is skipped instead of being stored as an empty string.
            if (!d.isEmpty()) blockedDomains.add(d);
            }
        
    }

    /**
     * Valid only on an instance from the (DiskCache, CacheEntry) constructor, since whitelist is
     * cast to DiskCache. This instance is passed to completeEdit with false as the third argument,
     * and any IOException from that call propagates to the caller.
     */
    public void commit() throws IOException {
        DiskCache.completeEdit((DiskCache) whitelist, this, false);
    }

    // Marks the entry's first file as written and returns it, creating the cache directory.
    public File getFile() {
        // Assigned inside the lock and returned after it is released, so the caller works with the
        // path without holding the cache lock.
        File dir;
        // Locking on the cache object makes the editor check, the flag write and the directory
        // creation one step with respect to other code that locks on the same cache.
        synchronized (this.whitelist) {
            CacheEntry entry = (CacheEntry) this.prefs;
            // Only the entry's current editor may hand out its files. An editor that has been
            // replaced or finished gets IllegalStateException instead of a path.
            if (entry.currentEditor != this) {
                throw new IllegalStateException();
            }
            // This test also guards the array access below, because blockedDomains is null exactly
            // when the entry was readable at construction time.
            if (!entry.readable) {
                ((boolean[]) blockedDomains)[0] = true;
            }
            // Only the first value file is returned and flagged; other indexes are never touched
            // here.
            dir = entry.dirtyFiles[0];
            ((DiskCache) this.whitelist).directory.mkdirs();
        }
        return dir;
    }

    public boolean isWhitelisted(String url) {
        // A null URL is treated as not whitelisted rather than throwing.
        if (url == null) return false;
        String lower = url.toLowerCase();
        // The cast holds only for the Context constructor. For other instances whitelist is a
        // DiskCache or an m_2, and this line throws ClassCastException.
        for (String domain : (HashSet<String>) whitelist) {
            if (lower.contains(domain)) return true;
        }
        return false;
    }

    /**
     * Here the fields hold the supplier, the listener and a new m_2 rather than sets and
     * preferences, and enabled stays false. isWhitelisted must not be called on such an instance.
     */
    public AdBlocker(ServiceSupplier supplier, l_2 listener) {
        this.blockedDomains = supplier;
        this.prefs = listener;
        // The m_2 is given a reference to this object while the constructor is still running.
        this.whitelist = new m_2(0, this);
    }
    
    /**
     * Builds an editor for one cache entry; only commit() and getFile() are meant for instances
     * made here. The cache is held in whitelist, the entry in prefs, and the written flags in
     * blockedDomains.
     */
    public AdBlocker(DiskCache cache, CacheEntry entry) {
        this.whitelist = cache;
        this.prefs = entry;
        // A readable entry gets no flag array, so blockedDomains is null here. Any code that
        // writes a flag must check entry.readable first. Otherwise the array has one slot per
        // value file, e.g. valueCount 2 gives two flags, all starting false.
        this.blockedDomains = (entry.readable) ? null : new boolean[cache.valueCount];
    }
}
